/*
 * Starts and stops location updates. It checks permissions and location settings, delays the
 * start, and enqueues a network request whose handler later calls registerUpdates, which wires up
 * the LocationSession and local broadcast receivers. requestTimestamp identifies the active
 * request: 0 means none, and registerUpdates acts only while the timestamp it carries still
 * matches, so responses for stopped or replaced requests are dropped. requestUpdates sends a
 * changed LocationRequest as a local broadcast, which the session receiver registered in
 * registerUpdates listens for. The public mutators are synchronized on the instance.
 */
package es.zaltaren.sdk.internal

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Handler
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import es.zaltaren.sdk.ZaltarenSdk
import es.zaltaren.sdk.configuration.network.NetworkOptions
import es.zaltaren.sdk.configuration.network.NetworkOptionsImpl
import es.zaltaren.sdk.error.Error
import es.zaltaren.sdk.location.LocationListener
import es.zaltaren.sdk.location.LocationRequest
import es.zaltaren.sdk.model.URL
import es.zaltaren.sdk.v1.LocationSession

class LocationUpdater(
    val context: Context,
    val zaltarenApi: BuildingRequestQueue,
    val locationCache: LocationCache,
    val permissionChecker: LocationPermissionChecker,
    var locationSession: LocationSession
) {
    /**
     * 0 when idle. It is set when a pending start runs, and cleared by stopUpdates, notifyError
     * and the calibration check.
     */
    var requestTimestamp: Long = 0
    /**
     * The no-argument Handler binds to the constructing thread's Looper, so pending starts run on
     * that thread and the class needs a Looper thread to be built.
     */
    val handler: Handler = Handler()
    var pendingStart: Runnable? = null
    var poseReceiver: PoseReceiver? = null
    var errorReceiver: SensorErrorReceiver? = null
    var manager: LocalBroadcastManager = LocalBroadcastManager.getInstance(context)

    @Synchronized
    fun requestUpdates(request: LocationRequest) {
        if (request.isLocationDelimitedByRoute().not()) {
            broadcastRequest(request)
            return
        }
        val points = request.getRoutePoints()
        if (points.size > 0) {
            broadcastRequest(request)
            return
        }
        val networkOptions: NetworkOptions = NetworkOptionsImpl.Builder().setPreloadImages(false)
            .setCacheStrategy(NetworkOptions.CacheStrategy.CACHE_FIRST).build()
        val networkRequest = NetworkRequest(NetworkRequest.Builder()).withOptions(networkOptions)
        zaltarenApi.fetchBuilding(request.getBuildingIdentifier(), networkRequest,
            object : es.zaltaren.sdk.utils.Handler<BuildingData> {
                override fun onSuccess(buildingData: BuildingData) {
                    val builder = LocationRequest.Builder(request)
                    val routePoints =
                        buildingData.getBuilding().routePointsForDevice(ZaltarenSdk.getDeviceID())
                    // If the building has no points for this device, the copied request is
                    // broadcast without them.
                    if (routePoints.size > 0) {
                        builder.addRoutePoints(routePoints)
                    }
                    broadcastRequest(builder.build())
                }

                override fun onFailure(error: Error) {
                    // Without the route points the request is not broadcast
                }
            }
        )
    }

    @Synchronized
    fun startUpdates(
        request: LocationRequest,
        listener: LocationListener,
        calculateLocations: Boolean,
        priority: Long,
        registerForUpdates: Boolean
    ) {
        // All permission and provider checks are skipped when external locations are configured.
        if (ZaltarenSdk.configuration().getUseExternalLocaltions().not()) {
            // GPS requires fine location; Bluetooth and Wi-Fi scanning accept either coarse or
            // fine.
            if (request.useGps() && ContextCompat.checkSelfPermission(permissionChecker
                    .context, Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                listener.onError(
                    ErrorFactory.create(
                        8001,
                        "ACCESS_FINE_LOCATION is required to use GPS in global positioning mode"
                    )
                )
                return
            }
            if (!permissionChecker.hasLocationPermission()) {
                listener.onError(
                    ErrorFactory.create(
                        8001,
                        "ACCESS_COARSE_LOCATION or ACCESS_FINE_LOCATION are required to scan Bluetooth and Wifi."
                    )
                )
                return
            }
            val locationManager = context
                .getSystemService(Context.LOCATION_SERVICE) as LocationManager
            var locationEnabled = false
            // An exception from the provider query is treated as location disabled.
            try {
                locationEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            } catch (ignored: Exception) {
            }
            if (!locationEnabled) {
                listener.onError(
                    ErrorFactory.create(
                        8002,
                        "Location must be enabled to scan Bluetooth, Wi-FI and GPS"
                    )
                )
                return
            }
        }
        // Any running session and any active request are stopped before the new start is
        // scheduled.
        if (locationSession.state == RequestState.STARTED) {
            locationSession.stop()
        }
        if (requestTimestamp != 0L) {
            stopUpdates()
        }
        // The time at which this runs becomes the request's identity. LocationHandler carries it
        // so that registerUpdates can later compare it with requestTimestamp.
        pendingStart = object : Runnable {
            @Synchronized
            override fun run() {
                requestTimestamp = System.currentTimeMillis()
                val networkRequest =
                    NetworkRequest(NetworkRequest.Builder()).withOptions(null)
                val locationHandler = LocationHandler(
                    this@LocationUpdater,
                    request,
                    listener,
                    requestTimestamp,
                    registerForUpdates,
                    priority
                )
                val callback = RequestCallback(zaltarenApi, locationHandler)
                zaltarenApi.enqueue(networkRequest, callback)
            }
        }
        // Delayed by 500 ms when calculateLocations is set, otherwise run on the next turn of the
        // looper; a stopUpdates call inside that window cancels it.
        handler.postDelayed(pendingStart!!, if (calculateLocations) 500L else 0L)
    }

    @Synchronized
    fun stopUpdates() {
        // A pending start is cancelled. The rest does nothing when no request is active (timestamp
        // 0), so repeated calls are harmless.
        pendingStart?.let { handler.removeCallbacks(it) }
        if (requestTimestamp != 0L) {
            requestTimestamp = 0L
            // Cached locations from the stopped request are dropped.
            locationCache.locations = ArrayList()
            unregisterReceivers()
            locationSession.stop()
        }
    }

    /**
     * Sent only within the process; receivers registered for this action, such as the session's
     * updateRequestReceiver, pick it up.
     */
    fun broadcastRequest(request: LocationRequest) {
        val intent = Intent("es.zaltaren.sdk.UPDATE_LOCATION_REQUEST")
        intent.putExtra("es.zaltaren.sdk.EXTRA_LOCATION_REQUEST", request)
        manager.sendBroadcast(intent)
    }

    /**
     * Further calls do nothing once both receiver fields are null.
     */
    fun unregisterReceivers() {
        val manager = LocalBroadcastManager.getInstance(
            context
        )
        poseReceiver?.let { manager.unregisterReceiver(it) }
        errorReceiver?.let { manager.unregisterReceiver(it) }
        poseReceiver = null
        errorReceiver = null
    }

    companion object {
        @JvmField
        val LOG_TAG: String = LocationUpdater::class.java.simpleName

        @JvmStatic
        fun notifyError(
            locationUpdater: LocationUpdater,
            error: Error,
            listener: LocationListener
        ) {
            locationUpdater.requestTimestamp = 0L
            when (error.code) {
                8005 -> listener.onError(error)
                404 -> listener.onError(
                    ErrorFactory.create(
                        8006,
                        "The building is not found"
                    )
                )
                else -> listener.onError(ErrorFactory.fromError(error))
            }
        }

        @JvmStatic
        fun registerUpdates(
            locationUpdater: LocationUpdater,
            timestamp: Long,
            response: PositionData,
            requestTimestamp: Long,
            listener: LocationListener,
            request: LocationRequest,
            registerForUpdates: Boolean
        ) {
            if (locationUpdater.requestTimestamp == requestTimestamp) {
                if (ZaltarenSdk.configuration().getUseExternalLocaltions().not()) {
                    val calibrationData = response.calibrationData
                    // Calibration data with an empty URL means the building is not calibrated: the
                    // request is cleared and 8003 is reported. When calibration data is missing,
                    // the check passes.
                    if (calibrationData != null && URL.EMPTY == calibrationData.url) {
                        locationUpdater.requestTimestamp = 0L
                        listener.onError(
                            ErrorFactory.create(
                                8003,
                                "The building is not calibrated"
                            )
                        )
                        return
                    }
                }
                val session = locationUpdater.locationSession
                session.timestamp = timestamp
                session.request = request
                session.positionData = response
                session.registerForUpdates = registerForUpdates
                // The shared holder's manager is replaced under a lock on the holder class.
                synchronized(LocalBroadcastHolder::class.java) {
                    LocalBroadcastHolder.broadcastManager = session.broadcastManager
                }
                session.broadcastManager.registerReceiver(
                    session.updateRequestReceiver,
                    IntentFilter("es.zaltaren.sdk.UPDATE_LOCATION_REQUEST")
                )
                // The session's update runnable is posted only after its request receiver is
                // registered.
                session.handler.post(session.updateRunnable)
                // The previous pose and error receivers are removed first, so an earlier request's
                // listener stops receiving broadcasts.
                locationUpdater.unregisterReceivers()
                val poseRec: PoseReceiver =
                    PoseReceiver(listener)
                locationUpdater.poseReceiver = poseRec
                val errorRec: SensorErrorReceiver =
                    SensorErrorReceiver(listener)
                locationUpdater.errorReceiver = errorRec
                val localBroadcastManager = LocalBroadcastManager.getInstance(
                    locationUpdater.context
                )
                localBroadcastManager.registerReceiver(poseRec, IntentFilter("ZALTAREN_POSE"))
                localBroadcastManager.registerReceiver(
                    errorRec,
                    IntentFilter("es.zaltaren.sdk.utils.error.ACTION_SENSOR_ERROR")
                )
            }
        }
    }
}
