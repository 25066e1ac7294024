/*
 * Pairs a scanner listener with the wifi configuration to scan with.
 */
package es.zaltaren.sdk.internal

class ScannerConfiguration(val scannerListener: BeaconScanner.ScannerListener,
                           val listenerConfigurationWifi: BeaconScanner.WifiConfiguration)
