package es.zaltaren.sdk.internal

import android.app.Notification

import org.altbeacon.beacon.Identifier

/**
 * Scans for beacons and wifi, reporting results and errors through a ScannerListener.
 */
interface BeaconScanner {

    interface ScannerListener {
        fun onScanResult(result: ScanSighting)
        /**
         * Errors arrive as a BeaconSighting rather than an Error.
         */
        fun onScanError(error: BeaconSighting)
    }

    fun setScannerListener(listener: ScannerListener)

    /**
     * NoFilter has no layouts; FilterCustomLayouts carries a list that may hold null identifiers.
     */
    sealed class ScanFilter {
        object NoFilter : ScanFilter()
        data class FilterCustomLayouts(val customLayouts: List<Identifier?>) : ScanFilter()
    }

    /**
     * Configuration for a wifi scan.
     */
    sealed class WifiConfiguration {
        object DefaultWifi : WifiConfiguration()

        /**
         * Carries a single flag for virtual MAC support during wifi scans.
         */
        data class CheckWifiVirtualMacSupport(val isWifiVirtualMacSupportEnabled: Boolean) :
            WifiConfiguration()
    }

    /**
     * @param listener the listener where the results will be notifed.
     * @param filter display sightings or only those that match a given layout.
     */
    fun startScanning(listener: ScannerListener, filter: ScanFilter? = null)

    /**
     * @param listener the listener where the results will be notifed.
     * @param checkWifiVirtualMac configuration for a wifi scan.
     */
    fun startScanningWithWifi(
        listener: ScannerListener, checkWifiVirtualMac: WifiConfiguration
    )

    /**
     * Stops scanning.
     */
    fun stop()

    /**
     * Sets the foreground notification.
     */
    fun setForegroundNotification(notification: Notification,
                                  statusBar: Boolean, dragBar: Boolean, pushNotification: Boolean)
}
