/*
 * Tests smaller pieces: route points kept in a building's custom fields, JsonConverter,
 * PointJsonParser, a SensorEvent byte round trip, the Bluetooth request validator and a BLE-only
 * start with location off. It also covers the automatic-time monitor, sensor discovery and the
 * checks in MapViewConfiguration's builder. Most tests start the SDK first, and location and
 * Bluetooth state are changed through Robolectric shadows.
 */
package es.zaltaren.sdk.internal

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorManager
import android.location.LocationManager
import android.os.Looper
import android.provider.Settings
import es.zaltaren.sdk.TestSdk
import es.zaltaren.sdk.ZaltarenSdk
import es.zaltaren.sdk.error.Error
import es.zaltaren.sdk.location.LocationRequest
import es.zaltaren.sdk.model.cartography.Building
import es.zaltaren.sdk.model.cartography.Dimensions
import es.zaltaren.sdk.model.location.Angle
import es.zaltaren.sdk.model.location.Coordinate
import es.zaltaren.sdk.model.location.Location
import es.zaltaren.sdk.wayfinding.MapViewConfiguration
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSensor

@RunWith(RobolectricTestRunner::class)
class DeviceAndHelpersTest {
    /**
     * A point on floor "f" at coordinate (1, 2) with cartesian (3, 4). The building identifier is
     * not in the JSON but comes from the building passed to the parser.
     */
    private val point = """{"floorIdentifier":"f","coordinate":{"latitude":1,"longitude":2},"cartesianCoordinate":{"x":3,"y":4}}"""
    private fun building(fields: Map<String, Any>) =
        Building("b", "", true, Coordinate(0.0, 0.0), Dimensions(1.0, 1.0), Angle(0.0), HashMap(fields))

    @Test
    fun readsBuildingJson() {
        TestSdk.start()
        // The key is route_points_ followed by the device ID, so only the current device's route
        // is read.
        val route = building(mapOf("route_points_${ZaltarenSdk.getDeviceID()}" to "[$point]")).routePointsForDevice(ZaltarenSdk.getDeviceID())
        assertEquals(listOf("b f 1.0 2.0 3.0 4.0"), route.map {
            "${it.buildingIdentifier} ${it.floorIdentifier} ${it.coordinate.latitude} ${it.coordinate.longitude} " +
                "${it.cartesianCoordinate.x} ${it.cartesianCoordinate.y}"
        })
        // Non-object elements such as 2 and "x" are dropped, nested objects become nested maps,
        // and JSON null stays JSONObject.NULL.
        val maps = JsonConverter.jsonArrayToMapList(JSONArray("""[{"a":1,"b":{"c":{"d":"e"}}},2,"x",{"n":null}]"""))
        assertEquals(listOf(mapOf("a" to 1, "b" to mapOf("c" to mapOf("d" to "e"))), mapOf("n" to JSONObject.NULL)), maps)
        // Numbers and null come back as their text form.
        assertEquals(listOf("a", "1", "null"), JsonConverter.jsonArrayToStringList(JSONArray("""["a",1,null]""")))
    }

    @Test
    fun pointParserEmptyAndMissingKeys() {
        val b = building(emptyMap())
        // An empty string yields null, while "[]" yields an empty list.
        assertNull(PointJsonParser.parsePoints("", b))
        assertEquals(0, PointJsonParser.parsePoints("[]", b)!!.size)
        // A point missing its coordinate keys makes the whole array fail rather than being
        // skipped.
        assertThrows(JSONException::class.java) { PointJsonParser.parsePoints("[$point,{\"floorIdentifier\":\"f\"}]", b) }
    }

    @Test
    fun sensorEventRoundTrip() {
        TestSdk.start()
        val event = SensorEvent.newBuilder().setTimestamp(5).setGt(GtEvent.Builder()).build()
        // Parsing the serialized bytes must give back an equal event with the GT case set.
        val read = SensorEvent.defaultInstance().parserForType.parseFrom(event.toByteArray())
        assertEquals(SensorEvent.SensorEventCase.GT, read.eventInfoCase)
        assertEquals(event, read)
        assertNotEquals(SensorEvent.newBuilder().setTimestamp(6).setGt(GtEvent.Builder()).build(), read)
    }

    private fun request(ble: Boolean, wifi: Boolean = false, autoEnable: Boolean = false) = LocationRequest.Builder()
        .buildingIdentifier("1").useBle(ble).useWifi(wifi).autoEnableBleDuringPositioning(autoEnable).build()

    private fun locationOn(on: Boolean) =
        shadowOf(ServiceLocator.context.getSystemService(LocationManager::class.java)).setLocationEnabled(on)

    @Test
    fun bleOnlyRequestWithLocationOffIsRejected() {
        TestSdk.start()
        locationOn(false)
        val errors = mutableListOf<Error>()
        ServiceLocator.positioningController.start(request(true), object : GeofenceListener {
            override fun onLocationChanged(location: Location?) {}
            override fun onError(error: Error) { errors += error }
            override fun onStatusChanged(status: GeofenceStatus) {}
        })
        assertEquals(listOf(8013), errors.map { it.code })
    }

    @Test
    fun bluetoothValidatorBranches() {
        TestSdk.start()
        val v = BluetoothRequestValidator()
        locationOn(false)
        // Each of these requests is supported with location off: no BLE, BLE together with Wi-Fi,
        // or BLE with auto-enable.
        assertTrue(v.isSupported(request(false)))
        assertTrue(v.isSupported(request(true, wifi = true)))
        assertTrue(v.isSupported(request(true, autoEnable = true)))
        locationOn(true)
        assertTrue(v.isSupported(request(true)))
        locationOn(false)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        // Bluetooth being enabled is enough even with location off.
        assertTrue(v.isSupported(request(true)))
    }

    @Test
    fun autoTimeMonitorFiresWhenAutomaticTimeIsOff() {
        val app = TestSdk.start()
        var fired = 0
        AutoTimeMonitor(app).listener = TimeSettingObserver.TimeChangeListener { fired++ }
        // Automatic time is switched on and then off, and the listener fires only once, for the
        // switch to off.
        for (autoTime in listOf(1, 0)) {
            Settings.System.putInt(app.contentResolver, Settings.Global.AUTO_TIME, autoTime)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(1, fired)
    }

    @Test
    fun sensorsOfTheDevice() {
        val app = TestSdk.start()
        val manager = app.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        // The gyroscope is registered both as a sensor and as a system feature, while no light
        // sensor is added, so light stays null.
        shadowOf(manager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE))
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE, true)
        val sensors = SensorProvider(app)
        assertTrue(sensors.hasGyroscope)
        assertNotNull(sensors.gyroscope)
        assertNull(sensors.light)
        OrientationSensor(app).stopListening()
    }

    @Test
    fun mapViewConfigurationNeedsDomainAndIdentifier() {
        TestSdk.start()
        val built = MapViewConfiguration.Builder().setBuildingIdentifier("b").build()
        assertEquals("b", built.buildingIdentifier)
        @Suppress("DEPRECATION")
        val old = MapViewConfiguration.Builder().setBaseUrl("https://v.example").setConfigurationIdentifier("r").build()
        assertEquals(listOf("https://v.example", "r"), listOf(old.viewerDomain, old.remoteIdentifier))
        // With neither a building nor a remote identifier, build throws.
        assertThrows(IllegalArgumentException::class.java) { MapViewConfiguration.Builder().build() }
        assertThrows(IllegalArgumentException::class.java) {
            // A viewer domain that is not a URL is rejected.
            MapViewConfiguration.Builder().setRemoteIdentifier("r").setViewerDomain("no url").build()
        }
    }
}
