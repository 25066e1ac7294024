/*
 * Pairs a beacon scanner listener with a scan filter so both travel together as one value.
 */
package es.zaltaren.sdk.internal

internal class ListenerWithConfigurationBle(
        val scannerListener: BeaconScanner.ScannerListener,
        val listenerConfigurationBle: BeaconScanner.ScanFilter) {

    companion object {
        @JvmField
        val TAG: String = ListenerWithConfigurationBle::class.java.simpleName
    }
}
