/*
 * Holds one scan interval value as a Long.
 */
package es.zaltaren.sdk.internal

class ScanConfig(@JvmField val interval: Long)
