/*
 * Records one beacon reading with its identifiers, signal values and distance, and derives a
 * single numeric id from two of those identifiers.
 */
package es.zaltaren.sdk.internal.debug.sensor

/**
 * One beacon seen in a scan. Its id joins the beacon's major (high 16 bits) and minor (low 16 bits).
 */
data class BeaconScan(
    val timestamp: Long,
    val id1: String,
    val id2: Int,
    val id3: Int,
    val rssi: Int,
    val txPower: Int,
    val beaconTypeCode: String,
    val distance: Double,
    val extra: Int
) {
    val id: Long
        get() = (id2.toLong() shl 16) or id3.toLong()

    companion object {
        @JvmStatic
        fun create(timestamp: Long, id1: String, id2: Int, id3: Int, rssi: Int, txPower: Int, beaconTypeCode: String,
                   distance: Double, extra: Int) =
            BeaconScan(timestamp, id1, id2, id3, rssi, txPower, beaconTypeCode, distance, extra)
    }
}
