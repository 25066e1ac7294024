/*
 * Tracks one positioning session's state from callbacks on its location listener and relays
 * locations and errors to an optional geofence listener. A location update marks the session
 * RUNNING, each USER_NOT_IN_BUILDING status counts a miss, and error 8003 marks the building as
 * uncalibrated. A CALCULATING status starts a POI category fetch when poisRequested is set. reset
 * stops the shared location manager and returns the session to STOPPED with no listener.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.configuration.network.NetworkOptions
import es.zaltaren.sdk.configuration.network.NetworkOptionsImpl
import es.zaltaren.sdk.error.Error
import es.zaltaren.sdk.location.LocationListener
import es.zaltaren.sdk.location.LocationStatus
import es.zaltaren.sdk.model.location.Location

internal class PositioningSession {
    enum class State {
        STARTING,
        RUNNING,
        STOPPED,
        USER_NOT_IN_BUILDING,
        BUILDING_WITH_NO_CALIBRATIONS
    }

    /**
     * Reset to zero by every location update and by reset(); incremented on each
     * USER_NOT_IN_BUILDING status.
     */
    var outOfBuildingCount = 0
    var lastLocation: Location? = null
    var state = State.STOPPED
    var listener: GeofenceListener? = null
    var poisRequested = false
    var notifyEnabled = false
    var timestamp: Long = 0
    var buildingIdentifier = ""
    val locationListener: LocationListener = object: LocationListener {
        override fun onLocationChanged(location: Location) {
            lastLocation = location
            state = State.RUNNING
            outOfBuildingCount = 0
            // A location reaches the listener only when one is set and notifyEnabled is true;
            // lastLocation and state change either way.
            listener?.let {
                if (notifyEnabled) {
                    it.onLocationChanged(location)
                }
            }
        }

        override fun onError(error: Error) {
            // Code 8003 is handled here and never reaches the listener.
            if (error.code == 8003) {
                state =
                    State.BUILDING_WITH_NO_CALIBRATIONS
            } else {
                // Every other error goes to the listener, if one is set.
                listener?.onError(error)
            }
        }

        override fun onStatusChanged(locationStatus: LocationStatus) {
            when (locationStatus) {
                LocationStatus.USER_NOT_IN_BUILDING -> {
                    outOfBuildingCount++
                    state = State.USER_NOT_IN_BUILDING
                }
                // The fetch repeats on every CALCULATING status while poisRequested stays true; it
                // reads cache first, skips images and uses the current buildingIdentifier.
                LocationStatus.CALCULATING -> if (poisRequested) {
                    val options: NetworkOptions = NetworkOptionsImpl.Builder().setPreloadImages(false).setCacheStrategy(NetworkOptions.CacheStrategy.CACHE_FIRST).build()
                    val request: NetworkRequest = NetworkRequest(NetworkRequest.Builder()).withOptions(options)

                    ServiceLocator.cartographyManager.fetchPoiCategories(buildingIdentifier, request, PoiCategoriesCallback(this@PositioningSession))
                }
                else -> {}
            }
        }
    }

    fun hasPendingRequests(): Boolean {
        // A request counts as pending when the location manager's requestTimestamp is above zero,
        // read under that manager's lock.
        synchronized(ServiceLocator.locationManager) {
            return (ServiceLocator.locationManager.requestTimestamp > 0)
        }
    }

    @Synchronized
    fun reset() {
        ServiceLocator.locationManager.stopUpdates()

        listener = null
        state =
            State.STOPPED
        outOfBuildingCount = 0
    }

    companion object {
        private val TAG: String = PositioningSession::class.java.simpleName
    }
}
