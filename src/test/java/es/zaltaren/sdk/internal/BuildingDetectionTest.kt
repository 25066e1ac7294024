/*
 * Tests how the positioning controller picks a building, and starts or stops positioning, from GPS
 * fixes, geofences, Wi-Fi scans, calibration models and pose broadcasts. A MockWebServer
 * dispatcher answers by path. It records every URL in asked and every POST body in posts, and
 * serves a model zip for any .zip path. It uses a routes entry when a test set one and otherwise
 * falls back to canned calibration, info or empty-array bodies. A route body of "500" becomes an
 * HTTP 500. The listener collects locations, error codes and statuses. Tests call start to load
 * buildings, feed fixes, scans or poses, and drive the main looper with await, idle or until.
 */
package es.zaltaren.sdk.internal

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.Intent
import android.location.LocationManager
import android.os.Looper.getMainLooper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import es.zaltaren.sdk.Captured
import es.zaltaren.sdk.TestSdk
import es.zaltaren.sdk.ZaltarenSdk
import es.zaltaren.sdk.error.Error
import es.zaltaren.sdk.location.LocationRequest
import es.zaltaren.sdk.location.LocationStatus
import es.zaltaren.sdk.model.URL
import es.zaltaren.sdk.model.location.Angle
import es.zaltaren.sdk.model.location.CartesianCoordinate
import es.zaltaren.sdk.model.location.Coordinate
import es.zaltaren.sdk.model.location.Location
import java.time.Duration
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.HttpUrl
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The model zip served for every .zip path holds one BLE AP and one Wi-Fi AP, which later appear
 * as model AP rows.
 */
private const val MODEL = """{"ble":[5],"wifi":[11]}"""

@RunWith(RobolectricTestRunner::class)
class BuildingDetectionTest {
    private val server = MockWebServer()
    /**
     * Concurrent collections, because the dispatcher runs on the server's thread while the test
     * thread writes routes and reads the results.
     */
    private val routes = ConcurrentHashMap<String, String>()
    private val asked = CopyOnWriteArrayList<HttpUrl>()
    private val posts = CopyOnWriteArrayList<String>()
    private val locations = CopyOnWriteArrayList<Location?>()
    private val errors = CopyOnWriteArrayList<Int>()
    private val statuses = CopyOnWriteArrayList<GeofenceStatus>()
    private val listener = object : GeofenceListener {
        override fun onLocationChanged(location: Location?) { locations += location }
        override fun onError(error: Error) { errors += error.code }
        override fun onStatusChanged(status: GeofenceStatus) { statuses += status }
    }
    private lateinit var c: PositioningController
    /**
     * A getter, so each read goes through ServiceLocator rather than keeping a reference taken
     * before setUp.
     */
    private val updater get() = ServiceLocator.locationManager
    /**
     * Counter behind fix timestamps, so each simulated fix is 2 s newer than the last.
     */
    private var n = 0L

    @Before
    fun setUp() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val url = request.requestUrl!!.also { asked += it }
                if (request.method == "POST") posts += request.body.readUtf8()
                if (url.encodedPath.endsWith(".zip")) return MockResponse().setBody(Buffer().write(TestSdk.modelZip(MODEL)))
                // Without a route, the last path segment picks the body. Calibration points at the
                // server's own zip, so downloads are also served locally.
                val body = routes[url.encodedPath] ?: when (url.pathSegments.last()) {
                    "calibration" -> """{"url":"${server.url("/x.zip")}","file_name":"x"}"""
                    "info" -> """{"snr":12.5}"""
                    else -> "[]"
                }
                // The string "500" acts as a marker for an HTTP 500 with that body.
                return MockResponse().setResponseCode(if (body == "500") 500 else 200).setBody(body)
            }
        }
        // The SDK is initialized and fine location is granted before the dashboard URL is set and
        // the controller is fetched.
        shadowOf(TestSdk.start() as android.app.Application).grantPermissions(ACCESS_FINE_LOCATION)
        ZaltarenSdk.configuration().setDashboardURL(server.url("/").toString())
        c = ServiceLocator.positioningController
    }

    @After
    fun tearDown() {
        c.stop()
        server.shutdown()
    }

    /**
     * Building JSON centred at the given latitude and longitude -3.0, measuring 40 by 20, with
     * fields inserted verbatim inside custom_fields.
     */
    private fun b(id: String, lat: Double, calibrated: Boolean = true, fields: String = "") =
        """{"identifier":"$id","calibrated":$calibrated,"center":{"latitude":$lat,"longitude":-3.0},
           "dimensions":{"width":40,"height":20},"custom_fields":{$fields}}"""

    /**
     * A closed square polygon ±0.001° around (lat, -3.0), with the first point repeated at the
     * end. trainer_metadata is itself a JSON string, so its quotes are escaped, and it carries
     * use_gps.
     */
    private fun g(id: String, building: String, gps: Boolean, lat: Double) = """{"identifier":"$id",
        "building_identifier":"$building","polygon_points":[${listOf(-1 to -1, -1 to 1, 1 to 1, 1 to -1, -1 to -1)
            .joinToString { (a, o) -> """{"latitude":${lat + a * 1e-3},"longitude":${-3.0 + o * 1e-3}}""" }}],
        "custom_fields":{"trainer_metadata":"{\"passable\":\"true\",\"use_gps\":\"$gps\"}"}}"""

    private fun start(gps: Boolean, vararg buildings: String) {
        routes["/api/v1/buildings"] = buildings.joinToString(",", "[", "]")
        c.start(LocationRequest.Builder().useWifi(true).useGps(gps).build(), listener)
        // Returns only once the controller holds as many buildings as were passed in.
        TestSdk.await { c.buildings.size == buildings.size }
    }

    private fun fix(metresNorth: Double, accuracy: Float = 5f, lat: Double = 40.0) {
        val location = android.location.Location("gps")
        // One degree of latitude is about 111,195 m, so fix(1000.0) sets latitude 40.0 + 1000 /
        // 111195 ≈ 40.009.
        location.latitude = lat + metresNorth / 111_195.0
        location.longitude = -3.0
        location.accuracy = accuracy
        location.elapsedRealtimeNanos = ++n * 2_000_000_000L
        val manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java)
        shadowOf(manager).simulateLocation(location)
        // Waits until the controller's provider reports this fix, so later steps see it.
        TestSdk.await { c.locationProvider.googleLocation?.latitude == location.latitude }
    }

    /**
     * Feeds a sighting straight to the detector with only the given Wi-Fi identifiers.
     */
    private fun scan(vararg wifiIds: Long) = c.wifiScanDetector!!.onScanResult(ScanSighting(1, emptyList(), wifiIds.toList()))

    private fun idle(ms: Long) = shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Runs what is due on the main looper, without moving its clock, until the condition holds.
     */
    private fun until(condition: () -> Boolean) {
        val deadline = System.nanoTime() + 10_000_000_000L
        while (!condition()) {
            check(System.nanoTime() < deadline) { "timed out" }
            // idle runs only what is already due, unlike idleFor, so delayed tasks stay pending.
            shadowOf(getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    private fun positionInBuilding1() {
        start(true, b("1", 40.0))
        // 20 m north of building 1's centre is enough to start positioning there.
        fix(20.0)
        TestSdk.await { updater.requestTimestamp > 0 }
        // Pose broadcasts are only received once the receiver exists, so tests wait for it before
        // calling pose.
        until { updater.poseReceiver != null }
    }

    /**
     * Outdoor poses carry empty building and floor identifiers, and indoor ones use building "1"
     * and floor "f".
     */
    private fun pose(time: Long, outdoor: Boolean = false) = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
        .sendBroadcast(Intent("ZALTAREN_POSE").putExtra("location", Location("engine", time, "d", Coordinate(40.0, -3.0),
            CartesianCoordinate(1.0, 2.0), if (outdoor) "" else "1", if (outdoor) "" else "f", Angle(0.0), Angle(0.0), 1f,
            outdoor, "HIGH", "HIGH", HashMap())))

    @Test
    fun gpsFixNearABuildingStartsPositioningThereAndAFarOneDoesNot() {
        start(true, b("1", 40.0))
        // About 1 km from the centre, so three seconds later no session has started.
        fix(1000.0)
        idle(3000)
        assertEquals("", c.positioningSession.buildingIdentifier)
        assertEquals(0L, updater.requestTimestamp)
        fix(50.0)
        TestSdk.await { updater.requestTimestamp > 0 }
        assertEquals("1", c.positioningSession.buildingIdentifier)
        // The info route's fallback body supplies the 12.5 SNR that the outdoor state must pick
        // up.
        TestSdk.await { (c.state as OutdoorPositioningState).snrServerValue == 12.5f }
    }

    @Test
    fun fixInsideAGpsPassableGeofenceSelectsItsBuilding() {
        routes["/api/v1/geofences"] = "[${g("g1", "1", false, 40.0)},${g("g2", "2", true, 40.0)}]"
        // Building 1 sets use_gps to "true", 2 has no fields and 3 sets it to "no". Their centres
        // sit 0.1° or more from the fix, so proximity alone selects none of them.
        start(false, b("1", 40.1, fields = "\"use_gps\":\"true\""), b("2", 40.2), b("3", 40.3, fields = "\"use_gps\":\"no\""))
        TestSdk.await { c.geofencePolygons != null }
        // Only buildings 1 and 2 are asked for geofences, so use_gps "no" excludes building 3.
        assertEquals("1,2", asked.first { it.encodedPath.endsWith("geofences") }.queryParameter("building_ids"))
        // Only g2, whose trainer metadata has use_gps true, is kept.
        assertEquals(listOf("g2"), c.geofencePolygons!!.geofencePolygons.keys.map { it.identifier })
        // 10 m north of 40.0 lies inside g2's ±0.001° square, which spans about ±111 m.
        fix(10.0)
        // AP 99 matches no model, so the geofence decides the building.
        scan(99)
        TestSdk.await { c.positioningSession.buildingIdentifier == "2" }
    }

    @Test
    fun geofencesFailureReportsTheErrorAndStops() {
        routes["/api/v1/geofences"] = "500"
        start(false, b("1", 40.0))
        TestSdk.await { GeofenceStatus.STOPPED in statuses }
        // The geofence request's HTTP 500 is reported as error 500 before the status turns
        // STOPPED.
        assertEquals(listOf(500), errors)
        assertNull(c.geofencePolygons)
    }

    @Test
    fun wifiScanSelectsABuildingThenADifferentOneUnlessTheSkyIsOpen() {
        start(false, b("1", 40.0), b("2", 41.0))
        // Each building gets one Wi-Fi AP, 11 for building 1 and 22 for building 2, so a scan of
        // either selects that building.
        ServiceLocator.database.getModelApDao().insertAll(listOf(ModelAp("1", "wifi", 11), ModelAp("2", "wifi", 22)))
        scan(11)
        TestSdk.await { updater.requestTimestamp > 0 }
        assertEquals("1", c.positioningSession.buildingIdentifier)
        scan(22)
        TestSdk.await { c.positioningSession.buildingIdentifier == "2" }
        // After switching, the detector's pending detection is cleared.
        assertNull(c.wifiScanDetector!!.detectedBuildingIdentifier)
        TestSdk.await { updater.requestTimestamp > 0 }
        // Ten USER_NOT_IN_BUILDING reports, after which a scan of building 1's AP no longer
        // switches away from building 2.
        repeat(10) { c.positioningSession.locationListener.onStatusChanged(LocationStatus.USER_NOT_IN_BUILDING) }
        scan(11)
        idle(2000)
        assertEquals("2", c.positioningSession.buildingIdentifier)
        assertNull(c.wifiScanDetector!!.detectedBuildingIdentifier)
    }

    @Test
    fun calibrationModelFillsModelApsThenAScanOfThemSwitchesToItsBuilding() {
        val model = server.url("/models/1_model.zip").toString()
        // Calibration for building 1 returns a real zip URL on the mock server.
        routes["/api/v1/buildings/1/calibration"] = """{"url":"$model","file_name":"1_model"}"""
        start(false, b("1", 40.0), b("2", 41.0))
        updater.startUpdates(LocationRequest.Builder().buildingIdentifier("1").useWifi(true).build(),
            c.positioningSession.locationListener, false, 0L, true)
        val dao = ServiceLocator.database.getModelApDao()
        TestSdk.await { dao.all.isNotEmpty() }
        // The downloaded model's APs are stored under building 1.
        assertEquals(setOf("1 ble 5", "1 wifi 11"), dao.all.map { "${it.buildingId} ${it.type} ${it.id}" }.toSet())
        ServiceLocator.requestQueue.fetchModel(CalibrationData("1", "1_model", URL(model)))
        // Waits for a later request to finish before counting downloads, so the explicit
        // fetchModel call above has had a chance to run.
        val later = Captured<List<BuildingData>>().also { ServiceLocator.requestQueue.fetchBuildings(it) }
        TestSdk.await { later.done }
        // Only one zip download happens in total, so fetching the same model again does not
        // download it a second time.
        assertEquals(1, asked.count { it.encodedPath.endsWith(".zip") })
        scan(11)
        TestSdk.await { c.positioningSession.buildingIdentifier == "1" }
    }

    @Test
    fun pendingRequestForwardsTheLastLocationWhileWithin100mAfterAccuracy() {
        positionInBuilding1()
        pose(1)
        // 130 m from building 1's centre with 40 m accuracy; 130 − 40 = 90 m stays within 100 m,
        // so the last location is forwarded with building 1.
        fix(130.0, 40f)
        TestSdk.await { locations.isNotEmpty() }
        assertEquals("1", locations[0]!!.buildingIdentifier)
        // With 10 m accuracy the gap is 120 m, beyond 100 m, so the session stops and the request
        // timestamp resets.
        fix(130.0, 10f)
        idle(2000)
        assertEquals(PositioningSession.State.STOPPED, c.positioningSession.state)
        assertEquals(0L, updater.requestTimestamp)
        // Only one info request is made across the whole sequence.
        assertEquals(1, asked.count { it.encodedPath.endsWith("/info") })
    }

    @Test
    fun publishedPosesAreSentAndDeletedOnceTheDashboardTakesThem() {
        // The first realtime post fails, so pose 1 must stay stored and be sent again.
        routes["/api/v1/realtime"] = "500"
        positionInBuilding1()
        pose(1)
        idle(1000)
        until { posts.size == 1 }
        routes.remove("/api/v1/realtime")
        pose(2, outdoor = true)
        idle(1000)
        // The second post succeeds once the route is removed, and the stored positions are then
        // deleted.
        until { posts.size == 2 && ServiceLocator.database.getRealtimePositionDao().all.isEmpty() }
        fun times(body: String, kind: String) =
            JSONObject(body).optJSONArray(kind)?.let { a -> List(a.length()) { a.getJSONObject(it).getLong("timestamp") } }
        assertEquals(listOf(listOf(1L), null), listOf(times(posts[0], "indoor_position"), times(posts[0], "outdoor_position")))
        // The retried indoor pose 1 travels with the new outdoor pose 2 in the same post.
        assertEquals(listOf(listOf(1L), listOf(2L)), listOf(times(posts[1], "indoor_position"), times(posts[1], "outdoor_position")))
        val outdoor = JSONObject(posts[1]).getJSONArray("outdoor_position").getJSONObject(0)
        assertEquals(listOf(ServiceLocator.positionEngine.sessionId, "[1]"),
            listOf(outdoor.getLong("timestamp_session"), outdoor.getJSONArray("building_ids").toString()))
    }

    @Test
    fun uncalibratedBuildingWithNoLocationReports8003UnlessPowerProximity() {
        // Both buildings are uncalibrated, and only building 2 sets power_proximity.
        start(true, b("2", 40.0, false, "\"power_proximity\":\"true\""), b("3", 41.0, false))
        fix(20.0)
        TestSdk.await { updater.requestTimestamp > 0 }
        idle(3000)
        // Near building 2, no 8003 error appears even after three seconds.
        assertFalse(8003 in errors)
        fix(20.0, lat = 41.0)
        TestSdk.await { 8003 in errors }
        assertEquals("3", c.positioningSession.buildingIdentifier)
    }
}
