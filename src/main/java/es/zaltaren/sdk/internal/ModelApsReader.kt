/*
 * Holds a disk repository reference and a class-name log tag only.
 */
package es.zaltaren.sdk.internal

internal class ModelApsReader(private val diskRepository: DiskRepository) {
    companion object {
        private val TAG: String = ModelApsReader::class.java.simpleName
    }
}
