/*
 * Drives the location updater, the positioning controller and the legacy broadcast controller
 * inside Robolectric. A dispatcher-backed mock server answers building, calibration and
 * POI-category requests per building id, and poses and errors are injected as local broadcasts.
 * Rec and Rec2 record every callback in order so tests can compare whole lists, while permissions
 * and providers are switched through Robolectric shadows.
 */
package es.zaltaren.sdk

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Application
import android.content.Intent
import android.location.LocationManager
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import es.zaltaren.sdk.error.Error
import es.zaltaren.sdk.internal.BuildingData
import es.zaltaren.sdk.internal.GeofenceListener
import es.zaltaren.sdk.internal.GeofenceStatus
import es.zaltaren.sdk.internal.NetworkRequest
import es.zaltaren.sdk.internal.PositioningSession
import es.zaltaren.sdk.internal.RequestState
import es.zaltaren.sdk.internal.ServiceLocator
import es.zaltaren.sdk.location.LegacyZaltarenLocationService
import es.zaltaren.sdk.location.LocationListener
import es.zaltaren.sdk.location.LocationRequest
import es.zaltaren.sdk.location.LocationStatus
import es.zaltaren.sdk.model.cartography.Building
import es.zaltaren.sdk.model.cartography.Dimensions
import es.zaltaren.sdk.model.location.Angle
import es.zaltaren.sdk.model.location.CartesianCoordinate
import es.zaltaren.sdk.model.location.Coordinate
import es.zaltaren.sdk.model.location.Location
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LocationUpdatesTest {
    private val server = MockWebServer()
    private lateinit var app: Application
    /**
     * Both getters re-read their source on each access instead of caching an instance.
     */
    private val updater get() = ServiceLocator.locationManager
    private val lbm get() = LocalBroadcastManager.getInstance(app)
    /**
     * A fixed pose for building 1, floor 100 and device 7; tests check that it arrives as this
     * same instance.
     */
    private val pose = Location("engine", 1L, "7", Coordinate(1.0, 2.0), CartesianCoordinate(3.0, 4.0), "1", "100",
        Angle(0.0), Angle(0.0), 1f, false, "HIGH", "HIGH", HashMap())

    /**
     * Records locations, errors and statuses in one list so arrival order can be asserted.
     */
    class Rec : LocationListener {
        val got = mutableListOf<Any>()
        override fun onLocationChanged(location: Location) { got += location }
        override fun onError(error: Error) { got += error }
        override fun onStatusChanged(locationStatus: LocationStatus) { got += locationStatus }
    }

    /**
     * Does the same for geofence callbacks, whose location may be null.
     */
    class Rec2 : GeofenceListener {
        val got = mutableListOf<Any?>()
        override fun onLocationChanged(location: Location?) { got += location }
        override fun onError(error: Error) { got += error }
        override fun onStatusChanged(status: GeofenceStatus) { got += status }
    }

    @Before
    fun setUp() {
        app = TestSdk.start() as Application
        // Building 1's custom fields carry a one-point route under route_points_ plus this
        // device's id, the key Building.routePointsForDevice reads.
        val route = """[{"floorIdentifier":"100","coordinate":{"latitude":1,"longitude":2},"cartesianCoordinate":{"x":3,"y":4}}]"""
        val building = JSONObject("""{"identifier":"1","center":{"latitude":0,"longitude":0},"dimensions":{"width":1,"height":1}}""")
            .put("custom_fields", JSONObject().put("route_points_${ZaltarenSdk.getDeviceID()}", route)).toString()
        server.dispatcher = object : Dispatcher() {
            // Building 1 has a calibration URL, 2 an empty one and 3 a server error, while any
            // other path gets 404, so each building id selects one backend outcome.
            override fun dispatch(request: RecordedRequest) = when (request.requestUrl!!.encodedPath) {
                "/api/v1/buildings/1" -> MockResponse().setBody(building)
                "/api/v1/buildings/1/calibration" -> MockResponse().setBody("""{"url":"https://m/1.zip","file_name":"1"}""")
                "/api/v1/buildings/2/calibration" -> MockResponse().setBody("""{"url":"","file_name":""}""")
                "/api/v1/buildings/3/calibration" -> MockResponse().setResponseCode(500)
                "/api/v1/poi_categories" -> MockResponse().setBody("""{"1":"Rooms"}""")
                else -> MockResponse().setResponseCode(404)
            }
        }
        server.start()
        ZaltarenSdk.configuration().setDashboardURL(server.url("/").toString())
    }

    @After
    fun tearDown() = server.shutdown()

    private fun allow(permission: String) {
        shadowOf(app).grantPermissions(permission)
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
    }

    /**
     * Starts updates for one building; only the building id and the GPS flag vary between calls.
     */
    private fun start(building: String, listener: LocationListener, gps: Boolean = false) = updater.startUpdates(
        LocationRequest.Builder().buildingIdentifier(building).useGps(gps).build(), listener, false, 0L, true)

    private fun codes(rec: Rec) = rec.got.filterIsInstance<Error>().map { it.code }

    private fun legacy(command: Int, extra: Intent.() -> Unit = {}) =
        lbm.sendBroadcast(Intent(LegacyZaltarenLocationService.ACTION).putExtra("command", command).apply(extra))

    @Test
    fun locationUpdaterDeliversPosesSensorErrorsAndRouteRequests() {
        allow(ACCESS_FINE_LOCATION)
        val rec = Rec()
        // Fine permission with GPS lets the start succeed, after which the session's positioning
        // data holds building 1's calibration URL.
        start("1", rec, gps = true)
        TestSdk.await { updater.locationSession.state == RequestState.STARTED }
        assertEquals("https://m/1.zip", updater.locationSession.positionData.calibrationData!!.url.value)

        // A pose broadcast and a sensor-error broadcast must reach the listener in send order, the
        // pose as the same object.
        lbm.sendBroadcast(Intent("ZALTAREN_POSE").putExtra("location", pose))
        lbm.sendBroadcast(Intent("es.zaltaren.sdk.utils.error.ACTION_SENSOR_ERROR").putExtra("error", Error(42, "sensor")))
        TestSdk.await { rec.got.size == 2 }
        assertSame(pose, rec.got[0])
        assertEquals(42, (rec.got[1] as Error).code)

        // Asking for route-limited updates fills the request's route from building 1's custom
        // field: one point on floor 100 with y equal to 4.
        updater.requestUpdates(LocationRequest.Builder().buildingIdentifier("1").locationDelimitedByRoute(true).build())
        TestSdk.await { updater.locationSession.request.routePoints.isNotEmpty() }
        val point = updater.locationSession.request.routePoints.single()
        assertEquals("100", point.floorIdentifier)
        assertEquals(4.0, point.cartesianCoordinate.y, 0.0)

        // After stopUpdates, draining the main looper shows that a further pose is not delivered
        // and that the state is STOPPED.
        updater.stopUpdates()
        lbm.sendBroadcast(Intent("ZALTAREN_POSE").putExtra("location", pose))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, rec.got.size)
        assertEquals(RequestState.STOPPED, updater.locationSession.state)
    }

    @Test
    fun positioningSessionFollowsItsLocationListener() {
        allow(ACCESS_COARSE_LOCATION)
        ZaltarenSdk.configuration().setApiKey("demo@zaltaren.es", "key")
        val controller = ServiceLocator.positioningController
        val session = controller.positioningSession
        val rec = Rec2()
        controller.listener = rec
        // Switching building registers the pose receiver and leaves requests pending.
        controller.switchBuilding(Building("1", "HQ", true, Coordinate(0.0, 0.0), Dimensions(1.0, 1.0), Angle(0.0), HashMap()))
        TestSdk.await { updater.poseReceiver != null }
        assertTrue(session.hasPendingRequests())

        // The first pose makes the session RUNNING and is remembered, but the listener hears
        // nothing until notifyEnabled is set.
        lbm.sendBroadcast(Intent("ZALTAREN_POSE").putExtra("location", pose))
        TestSdk.await { session.state == PositioningSession.State.RUNNING }
        assertSame(pose, session.lastLocation)
        assertTrue(rec.got.isEmpty())
        session.notifyEnabled = true
        session.locationListener.onLocationChanged(pose)
        assertEquals(listOf(pose), rec.got)

        // USER_NOT_IN_BUILDING counts one exit. Error 8003, which building 2's empty calibration
        // also yields below, moves the state to BUILDING_WITH_NO_CALIBRATIONS, and neither reaches
        // the listener.
        session.locationListener.onStatusChanged(LocationStatus.USER_NOT_IN_BUILDING)
        assertEquals(1, session.outOfBuildingCount)
        assertEquals(PositioningSession.State.USER_NOT_IN_BUILDING, session.state)
        session.locationListener.onError(Error(8003, "not calibrated"))
        assertEquals(PositioningSession.State.BUILDING_WITH_NO_CALIBRATIONS, session.state)
        assertEquals(1, rec.got.size)

        // With poisRequested set, a CALCULATING status makes the session fetch POI categories for
        // building 1 and clear the flag.
        session.poisRequested = true
        session.locationListener.onStatusChanged(LocationStatus.CALCULATING)
        TestSdk.await { !session.poisRequested }
        assertEquals("1", server.takeRequestMatching("/api/v1/poi_categories").requestUrl!!.queryParameter("building_id"))

        // reset() clears the pending work, listener, state and counter; the error sent afterwards
        // must simply not throw.
        session.reset()
        assertFalse(session.hasPendingRequests())
        assertNull(session.listener)
        assertEquals(PositioningSession.State.STOPPED, session.state)
        assertEquals(0, session.outOfBuildingCount)
        session.locationListener.onError(Error(8010, "offline"))
    }

    /**
     * takeRequest blocks, so this waits until a request for the path arrives, discarding others
     * such as building fetches.
     */
    private fun MockWebServer.takeRequestMatching(path: String): RecordedRequest {
        while (true) takeRequest().let { if (it.requestUrl!!.encodedPath == path) return it }
    }

    @Test
    fun legacyControllerTurnsCommandsIntoCallbacks() {
        val rec = Rec2()
        // The controller runs from creation. Commands 1, 2 and 3 carry a status, a location and an
        // error, and here status 2 becomes STARTED.
        val controller = ServiceLocator.legacyLocationController(rec)
        assertTrue(controller.isRunning)
        legacy(1) { putExtra("status", 2) }
        legacy(2) { putExtra("location", pose) }
        legacy(3) { putExtra("error", Error(8010, "offline")) }
        TestSdk.await { rec.got.size == 3 }
        assertEquals(GeofenceStatus.STARTED, rec.got[0])
        assertSame(pose, rec.got[1])
        assertEquals(8010, (rec.got[2] as Error).code)
    }

    @Test
    fun startUpdatesChecksPermissionsAndProvidersUnlessLocationsAreExternal() {
        val rec = Rec()
        // The expected codes are 8001, 8001 and 8002: first no permission, then coarse permission
        // with GPS requested, then permission granted but both GPS and network providers off.
        start("1", rec)
        shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION)
        start("1", rec, gps = true)
        val locationManager = shadowOf(app.getSystemService(LocationManager::class.java))
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
        start("1", rec)
        assertEquals(listOf(8001, 8001, 8002), codes(rec))

        shadowOf(app).denyPermissions(ACCESS_COARSE_LOCATION)
        // With external locations on, the denied permission no longer blocks: building 2 reaches
        // STARTED and no fourth callback arrives.
        ZaltarenSdk.configuration().useExternalLocations(true)
        start("2", rec, gps = true)
        TestSdk.await { updater.locationSession.state == RequestState.STARTED }
        assertEquals(3, rec.got.size)
    }

    @Test
    fun backendAnswersBecomeErrorsAndLateAnswersAreDropped() {
        allow(ACCESS_COARSE_LOCATION)
        val rec = Rec()
        // Each start waits for its own callback so the codes line up. Building 2's empty
        // calibration gives 8003, building 9, unknown to the server, gives 8006, and building 3's
        // 500 gives 8000 with a message starting with 500.
        listOf("2", "9", "3").forEachIndexed { i, building ->
            start(building, rec)
            TestSdk.await { rec.got.size == i + 1 }
        }
        assertEquals(listOf(8003, 8006, 8000), codes(rec))
        assertTrue((rec.got[2] as Error).message.startsWith("500"))
        // Failed starts leave requestTimestamp at 0 and the session STOPPED.
        assertEquals(0L, updater.requestTimestamp)
        assertEquals(RequestState.STOPPED, updater.locationSession.state)

        // Stopping right after starting, whether before or after the main looper runs, must leave
        // no timestamp, no pose receiver and no new callbacks.
        start("1", rec)
        updater.stopUpdates()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0L, updater.requestTimestamp)
        start("1", rec)
        shadowOf(Looper.getMainLooper()).idle()
        updater.stopUpdates()
        // Awaiting a further fetch of building 1 gives the stopped request's answers time to
        // arrive before the checks.
        val later = Captured<BuildingData>()
        ServiceLocator.requestQueue.fetchBuilding("1", NetworkRequest(NetworkRequest.Builder()), later)
        TestSdk.await { later.done }
        assertNull(updater.poseReceiver)
        assertEquals(RequestState.STOPPED, updater.locationSession.state)
        assertEquals(3, rec.got.size)
    }

    @Test
    fun legacyStatusesMapToGeofenceStatusAndStopEndsTheController() {
        val rec = Rec2()
        val controller = ServiceLocator.legacyLocationController(rec)
        // Of these six broadcasts only four statuses arrive, in exactly the list below ending with
        // STOPPED. The pose sent last is never delivered, and the controller ends up not running.
        legacy(1) { putExtra("status", 3) }
        legacy(1) { putExtra("status", 7) }
        legacy(1)
        legacy(0)
        legacy(1) { putExtra("status", 0) }
        legacy(2) { putExtra("location", pose) }
        // Waits for four callbacks, then drains the main looper so that any extra callback would
        // show up before the exact comparison.
        TestSdk.await { rec.got.size >= 4 }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(GeofenceStatus.NO_OUTDOOR_LOCATION, GeofenceStatus.INITIALIZING, GeofenceStatus.INITIALIZING,
            GeofenceStatus.STOPPED), rec.got)
        assertFalse(controller.isRunning)
    }
}
