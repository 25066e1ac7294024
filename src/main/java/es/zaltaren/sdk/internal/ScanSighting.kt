package es.zaltaren.sdk.internal

import org.altbeacon.beacon.Beacon

/**
 * What one scan saw: BLE beacons and the ids of Wi-Fi access points.
 */
class ScanSighting(@JvmField val timestamp: Long, @JvmField val beacons: List<Beacon>, @JvmField val wifiIds: List<Long>)
