/*
 * Wraps the file of one model, as an entry of the model queue.
 */
package es.zaltaren.sdk.internal

import java.io.File

class ModelFile(@JvmField val file: File)
