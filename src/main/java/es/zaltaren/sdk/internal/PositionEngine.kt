package es.zaltaren.sdk.internal

import es.zaltaren.sdk.ZaltarenSdk

/**
 * The realtime manager: where positions are published, which other devices are looked for, and
 * the BLE sightings that may show them near this one.
 */
class PositionEngine(@JvmField var positionSink: PositionSink?) : BeaconScanner.ScannerListener {
    val deviceIds: MutableList<Long> = ArrayList()
    val beaconSightings: MutableList<ScanSighting> = ArrayList()
    val scanConfig = ScanConfig(10_000L)
    val userId = System.currentTimeMillis()
    val userEmail: String
        get() = ZaltarenSdk.configuration().currentEmailAccount() ?: ""

    /**
     * Sightings older than one scan interval are dropped as new ones arrive.
     */
    @Synchronized
    override fun onScanResult(result: ScanSighting) {
        beaconSightings.removeAll { it.timestamp <= result.timestamp - scanConfig.interval }
        beaconSightings.add(result)
    }

    override fun onScanError(error: BeaconSighting) {
        Logger.log("scan error: ${error.message}", "scan")
    }
}
