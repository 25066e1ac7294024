/*
 * Turns each scan into a building guess by asking the access-point DAO for buildings matching the
 * scan's Wi-Fi ids, keeping only the first match.
 */
package es.zaltaren.sdk.internal

/**
 * Detects the building whose stored Wi-Fi access points best match each scan. It is scanning from
 * a scan result until stop().
 */
class WifiScanDetector(private val modelApDao: ModelApDao) :
    BeaconScanner.ScannerListener {
    var isScanning = false
    var detectedBuildingIdentifier: String? = null

    override fun onScanResult(result: ScanSighting) {
        isScanning = true
        val matches = modelApDao.findMatchingBuildings(emptyList(), result.wifiIds, "wifi")
        // An empty match list sets this back to null, dropping the earlier building.
        detectedBuildingIdentifier = matches.firstOrNull()?.buildingId
    }

    override fun onScanError(error: BeaconSighting) {
        stop()
    }

    fun stop() {
        isScanning = false
    }
}
