/*
 * A single-method strategy turning an input stream into a value or null.
 */
package es.zaltaren.sdk.internal

import java.io.InputStream

fun interface StreamReaderStrategy<T> {
    fun read(input: InputStream): T?
}
