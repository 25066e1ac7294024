/*
 * Robolectric tests of how locations given to positioningController.sendLocation become realtime
 * position rows and then a JSON payload. Storing runs as work posted to the main looper, so send()
 * idles that looper before reading every row back from the DAO. The rows are then checked directly
 * or passed through PositionJsonBuilder. Each test starts from setUp: a started TestSdk and a
 * single non-movable building "1" at (40, -3) that the found-item checks rely on.
 */
package es.zaltaren.sdk.internal

import android.os.Looper
import es.zaltaren.sdk.TestSdk
import es.zaltaren.sdk.ZaltarenSdk
import es.zaltaren.sdk.model.cartography.Building
import es.zaltaren.sdk.model.cartography.Dimensions
import es.zaltaren.sdk.model.location.Angle
import es.zaltaren.sdk.model.location.CartesianCoordinate
import es.zaltaren.sdk.model.location.Coordinate
import es.zaltaren.sdk.model.location.Location
import org.altbeacon.beacon.Beacon
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RealtimeTest {
    /**
     * A getter, so the id is read on each use, after setUp has started the SDK.
     */
    private val me get() = ZaltarenSdk.getDeviceID().toString()

    @Before
    fun setUp() {
        TestSdk.start()
        // Nothing answers there, so the published rows stay.
        ZaltarenSdk.configuration().setDashboardURL("http://localhost:1/")
        ServiceLocator.positioningController.buildings = listOf(building(false))
    }

    private fun building(movable: Boolean) = Building("1", "B", true, Coordinate(40.0, -3.0), Dimensions(40.0, 20.0),
        Angle(0.0), mapOf("movable" to movable.toString()))

    /**
     * Indoor locations carry building "1" and level "f1", and outdoor ones carry empty strings for
     * both. The tests expect Angle(1.0) to come out as yaw 57.3 (1 rad = 57.2958°) and accuracy
     * 3.14159f as 3.14.
     */
    private fun loc(time: Long, outdoor: Boolean = false, lat: Double = 40.0, fields: Map<String, Any> = emptyMap()) =
        Location("ble", time, "", Coordinate(lat, -3.0), CartesianCoordinate(10.0, 4.0), if (outdoor) "" else "1",
            if (outdoor) "" else "f1", Angle(1.0), Angle(1.0), 3.14159f, outdoor, "HIGH", "HIGH", fields)

    /**
     * The sighting is stamped age ms before now and holds one beacon per minor, all with the same
     * UUID and major 1.
     */
    private fun sighting(age: Long, vararg minors: Int) = ScanSighting(System.currentTimeMillis() - age,
        minors.map {
            Beacon.Builder().setId1("2f234454-cf6d-4a0f-adf2-f4911ba9ffa6").setId2("1").setId3(it.toString())
                .setRssi(-60).setTxPower(-59).setBeaconTypeCode(0xbeac).build()
        }, emptyList())

    /**
     * Called with no arguments, it only runs work that was already posted and reads back the rows.
     */
    private fun send(vararg locations: Location): List<PositionState> {
        locations.forEach { ServiceLocator.positioningController.sendLocation(it, false) }
        shadowOf(Looper.getMainLooper()).idle()
        return ServiceLocator.database.getRealtimePositionDao().getAll()
    }

    @Test
    fun publishesLocationForThisDeviceAndDeviceSeenByBle() {
        val engine = ServiceLocator.positionEngine
        // (1 shl 16) or 2 = 65536 + 2 = 65538, which is major 1 and minor 2, the beacon seen in
        // the sighting below.
        engine.deviceIds.add((1L shl 16) or 2L)
        engine.onScanResult(sighting(0, 2))
        ServiceLocator.positioningController.sendLocation(loc(1000), false)
        // Nothing is stored until the main looper runs the posted work.
        assertTrue(ServiceLocator.database.getRealtimePositionDao().getAll().isEmpty())

        // The location sent above is stored here, as one row for this device and one for the
        // beacon device, and each row gets building "1" as its single found item.
        val positions = send()
        assertEquals(setOf(me, "65538"), positions.map { it.realtimePosition.deviceId }.toSet())
        for (p in positions) {
            assertEquals(RealtimePositionIndoor(57.3, 10.0, 4.0, "1", "f1"), p.realtimePosition.indoor)
            val item = p.entries.single()
            assertEquals(listOf("1", "BUILDING", 40.0, -3.0, p.realtimePosition.id),
                listOf(item.id, item.type, item.latitude, item.longitude, item.realtimePositionId))
        }
    }

    @Test
    fun buildsPayloadForIndoorAndOutdoorPositions() {
        val positions = send(loc(1000, lat = 40.123456789), loc(2000, outdoor = true, lat = 40.001))
        // toJsonPayload gives null for an empty list, hence !!. The tests expect 99 as
        // timestamp_session and the map as the volatile object.
        val json = JSONObject(PositionJsonBuilder(99L, mapOf("app" to "demo")).toJsonPayload(positions)!!)

        val indoor = json.getJSONArray("indoor_position").getJSONObject(0)
        // Latitude 40.123456789 is expected rounded to seven decimals.
        assertEquals(listOf(me, 1000L, 40.1234568, 3.14, 57.3, 10.0, 4.0, "1", "f1", 99L, "demo"),
            listOf(indoor.getString("device_id"), indoor.getLong("timestamp"), indoor.getDouble("lat"),
                indoor.getDouble("accuracy"), indoor.getDouble("yaw"), indoor.getDouble("x"), indoor.getDouble("y"),
                indoor.getString("building_id"), indoor.getString("level_id"), indoor.getLong("timestamp_session"),
                indoor.getJSONObject("volatile").getString("app")))
        assertEquals("BUILDING", indoor.getJSONArray("found_items").getJSONObject(0).getString("type"))

        val outdoor = json.getJSONArray("outdoor_position").getJSONObject(0)
        // The outdoor location's building id is empty, yet building_ids names "1".
        assertEquals(listOf(2000L, 40.001, 57.3, "[1]"), listOf(outdoor.getLong("timestamp"),
            outdoor.getDouble("lat"), outdoor.getDouble("yaw"), outdoor.getJSONArray("building_ids").toString()))
        // Only checked to within 1.0.
        assertEquals(111.0, outdoor.getDouble("snr"), 1.0)
        assertFalse(outdoor.has("found_items"))
    }

    @Test
    fun publishesOnlyDevicesSeenInFreshSightings() {
        val engine = ServiceLocator.positionEngine
        // These ids are minors 2 and 3 of major 1. Minor 4 (65540) is never registered, and minor
        // 3 is seen only in a sighting 20 s old, so only 65538 is expected.
        engine.deviceIds.addAll(listOf(65538L, 65539L))
        engine.onScanResult(sighting(0, 2, 4))
        engine.onScanResult(sighting(0, 2))
        engine.onScanResult(sighting(20_000, 3))

        val ids = send(loc(1000)).map { it.realtimePosition.deviceId }
        // false sorts before true, so this device comes first whatever order the rows are read in.
        assertEquals(listOf(me, "65538"), ids.sortedBy { it != me })
    }

    @Test
    fun outdoorLocationsMustBeNewerIndoorOnesAlwaysPass() {
        // The repeated 2000 and the older 1000 outdoor locations are expected to be dropped, while
        // the indoor one at 500 is kept even though it is the oldest.
        val positions = send(loc(2000, true), loc(2000, true), loc(1000, true), loc(500))

        assertEquals(listOf(500L, 2000L), positions.map { it.realtimePosition.timestamp })
        val outdoor = positions[1].realtimePosition
        assertNull(outdoor.indoor)
        assertEquals("1", outdoor.outdoor.buildingIdentifier)
    }

    @Test
    fun movableBuildingIsMirroredThroughItsCentre() {
        ServiceLocator.positioningController.buildings = listOf(building(true))

        // An empty area_identifier adds no POI, so the building is the only entry.
        val item = send(loc(1000, fields = mapOf("area_identifier" to ""))).single().entries.single()
        val r = 6378137.0
        // The expected item lies 10 m east and 6 m north of (40, -3). These offsets are turned
        // into degrees on a sphere of radius 6378137 m, with the east offset scaled by cos 40°.
        assertEquals(40.0 + Math.toDegrees(6 / r), item.latitude, 1e-12)
        assertEquals(-3.0 + Math.toDegrees(10 / (r * Math.cos(Math.toRadians(40.0)))), item.longitude, 1e-12)
    }

    @Test
    fun areaPoiBecomesVolatilePoiId() {
        val builder = PositionJsonBuilder(1L, emptyMap())
        assertNull(builder.toJsonPayload(emptyList()))
        // With no buildings, the area's POI is the only possible entry.
        ServiceLocator.positioningController.buildings = emptyList()

        val positions = send(loc(1000, fields = mapOf("area_identifier" to "poi-7")), loc(1001))
        assertEquals(listOf("POI"), positions[0].entries.map { it.type })
        val indoor = JSONObject(builder.toJsonPayload(positions)!!).getJSONArray("indoor_position")
        // The builder's map is empty, so volatile holds nothing but poi_id.
        assertEquals("{\"poi_id\":\"poi-7\"}", indoor.getJSONObject(0).getJSONObject("volatile").toString())
        // A POI entry is not written to found_items.
        assertFalse(indoor.getJSONObject(0).has("found_items"))
        // Without an area and with an empty builder map, the volatile key is left out entirely.
        assertFalse(indoor.getJSONObject(1).has("volatile"))
    }
}
