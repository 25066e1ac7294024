/*
 * Controls positioning on the main thread. start checks the request, stores it with the listener,
 * starts GPS, loads buildings and then their geofences, and schedules building detection. The
 * detection runnable calls switchBuilding, which rebuilds the request for one building and starts
 * the LocationUpdater on the next turn of the handler. Locations come back through sendLocation to
 * the dispatcher. stop removes pending detection, stops GPS and resets the session, while the
 * listener is kept for later reports.
 */
package es.zaltaren.sdk.internal

import android.content.Context
import android.os.Handler
import android.os.Looper
import es.zaltaren.sdk.error.Error
import es.zaltaren.sdk.location.LocationRequest
import es.zaltaren.sdk.model.cartography.Building
import es.zaltaren.sdk.model.location.Location

/**
 * Runs positioning across buildings: loads the account's buildings and geofences, detects the
 * building the user is in every second (BuildingDetectionRunnable) and positions there through the
 * LocationUpdater. Its listener receives the locations, errors and status changes.
 */
class PositioningController(
    val context: Context,
    private val requestQueue: BuildingRequestQueue,
    private val locationUpdater: LocationUpdater
) : LoadingState {
    /**
     * Bound to the main looper, so detection and the start posted by switchBuilding both run on
     * the main thread.
     */
    val handler = Handler(Looper.getMainLooper())
    val logger = Logger
    internal val positioningSession = PositioningSession()
    val locationProvider = GpsLocationProvider(context)
    val buildingFinder = BuildingFinder(this)
    var buildings: List<Building> = emptyList()
    var wifiScanDetector: WifiScanDetector? = null
    var geofencePolygons: GeofencePolygons? = null
    /**
     * A request built with default values, used until start or switchBuilding replaces it.
     */
    var positioningParams: LocationRequest = LocationRequest.Builder().build()
    val configuration: LocationRequest
        get() = positioningParams
    var state: Any = OutdoorPositioningState()
    var lastBuildingIdentifier: String? = null
    var listener: GeofenceListener? = null
    /**
     * Only a RUNNING session counts as indoor; a session that is still STARTING reports OUTDOOR.
     */
    val mode: PositioningStatus.Mode
        get() = if (positioningSession.state == PositioningSession.State.RUNNING) PositioningStatus.Mode.INDOOR
        else PositioningStatus.Mode.OUTDOOR
    /**
     * Nine counts outside a building give false; ten or more give true.
     */
    val isOpenSkyDetected: Boolean
        get() = positioningSession.outOfBuildingCount >= 10
    private val dispatcher = LocationDispatcher()
    private val detection = BuildingDetectionRunnable(this, handler)

    /**
     * Buildings are detected from GPS fixes when the request uses GPS, and from Wi-Fi scans and
     * geofences otherwise.
     */
    fun start(request: LocationRequest, listener: GeofenceListener) {
        // A request that fails validation leaves the stored request, the listener and every
        // component as they were; the error goes to the listener passed in, not to the stored one.
        val validator: LocationRequestValidator = BluetoothRequestValidator()
        if (!validator.isSupported(request)) {
            listener.onError(validator.getError())
            return
        }
        positioningParams = request
        // The listener is set before loading starts, so load failures sent through notifyError
        // reach it.
        this.listener = listener
        // Without GPS, a detector backed by the model table finds buildings from Wi-Fi scans. With
        // GPS it stays null, and stopScanBasedDetection has nothing to clear.
        wifiScanDetector = if (request.useGps()) null else WifiScanDetector(ServiceLocator.database.getModelApDao())
        locationProvider.start()
        BuildingLoader(requestQueue).load(this, object : es.zaltaren.sdk.utils.Handler<String> {
            // Geofences are fetched for the building ids that the loader reports, which arrive as
            // one string.
            override fun onSuccess(buildingIds: String) = requestQueue.fetchGeofences(buildingIds,
                TrainerGeofenceCallback(GeofenceHolderImpl(this@PositioningController), GpsPassableConfig()))

            override fun onFailure(error: Error) = notifyError(error)
        })
        // STARTED is reported once load has been called, without waiting for its callbacks.
        updateStatus(GeofenceStatus.STARTED)
        // A delay of zero runs the first detection on the next turn of the handler; any copy that
        // is already pending is removed first.
        scheduleBuildingDetection(this, handler, detection, 0)
    }

    fun stop() {
        // Pending detection is removed before the reset, so no detection runs against the cleared
        // session. The listener is kept, so STOPPED still reaches it.
        handler.removeCallbacks(detection)
        locationProvider.stop()
        resetPositioning(this)
        updateStatus(GeofenceStatus.STOPPED)
    }

    override fun onLoaded(buildings: List<Building>) {
        // Replaces the whole list; findBuilding looks only in the latest list.
        this.buildings = buildings
    }

    fun notifyError(error: Error) {
        listener?.onError(error)
    }

    fun onGeofencingError(error: Error) = notifyError(error)

    fun updateStatus(status: GeofenceStatus) {
        listener?.onStatusChanged(status)
    }

    /**
     * Hands the location on to be published, with the nearest building and its distance, and to the
     * listener when notifyListener is set.
     */
    fun sendLocation(location: Location, notifyListener: Boolean) {
        // The Android location is only used to measure distances, so only the provider and
        // coordinates are copied.
        val fix = android.location.Location(location.provider)
        fix.latitude = location.coordinate.latitude
        fix.longitude = location.coordinate.longitude
        val closest = buildingFinder.nearest(fix)
        val routeLocation = RouteLocation(location)
        routeLocation.building = findBuilding(this, location.buildingIdentifier)
        // When no building is found nearby, an empty building identifier is passed on; the
        // dispatcher always receives the location.
        dispatcher.onLocation(location, closest?.identifier ?: "", ErrorFactory.distance(closest, fix), routeLocation)
        // The listener is told only when asked, so a location can be published without being
        // reported.
        if (notifyListener) {
            listener?.onLocationChanged(location)
        }
    }

    /**
     * Positioning in the building starts on the next turn of the handler, after any reset that the
     * caller makes in this one.
     */
    fun switchBuilding(building: Building) {
        // Starts from the current request and sets the building, so the request keeps its other
        // settings.
        positioningParams = LocationRequest.Builder(positioningParams).buildingIdentifier(building.identifier).build()
        positioningSession.buildingIdentifier = building.identifier
        // Copied into a local variable so the posted block uses this building's request, even if
        // positioningParams changes before the block runs.
        val request = positioningParams
        handler.post {
            // The listener is copied when the block runs, so a listener set since the post is
            // used.
            positioningSession.listener = listener
            positioningSession.state = PositioningSession.State.STARTING
            locationUpdater.startUpdates(request, positioningSession.locationListener, true, 0L, true)
        }
    }

    companion object {
        @JvmStatic
        fun findBuilding(manager: PositioningController, identifier: String?): Building? =
            manager.buildings.firstOrNull { it.identifier == identifier }

        @JvmStatic
        fun stopScanBasedDetection(manager: PositioningController) {
            manager.wifiScanDetector?.detectedBuildingIdentifier = null
        }

        @JvmStatic
        fun scheduleBuildingDetection(manager: PositioningController, handler: Handler, runnable: Runnable, delay: Long) {
            // Removing the runnable before posting keeps at most one pending copy on the handler.
            handler.removeCallbacks(runnable)
            handler.postDelayed(runnable, delay)
        }

        @JvmStatic
        fun resetPositioning(manager: PositioningController) {
            manager.positioningSession.reset()
        }
    }
}
