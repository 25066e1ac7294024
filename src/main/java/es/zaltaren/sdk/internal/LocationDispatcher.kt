/*
 * Forwards location updates to the shared location notifier on the main thread, pairing each with
 * a route location. Outdoor updates are filtered by timestamp, while indoor ones always go
 * through.
 */
package es.zaltaren.sdk.internal

import android.os.Handler
import android.os.Looper

import es.zaltaren.sdk.model.location.Location

internal class LocationDispatcher {
    private val mainHandler = Handler(Looper.getMainLooper())
    private var lastLocationTime: Long = 0

    fun onLocation(location: Location, closestBuildingId: String, buildingDistanceToPoint: Float, routeLocation: RouteLocation) {
        if (location.isOutdoor) {
            // An outdoor fix is dropped unless its time is strictly newer than the last one
            // posted: after time 500, a fix at 500 or 400 is ignored. Indoor fixes neither check
            // nor update this value.
            if (location.time > lastLocationTime) {
                lastLocationTime = location.time
                mainHandler.post { postOutdoorLocation(location, closestBuildingId, buildingDistanceToPoint) }
            }
        } else {
            mainHandler.post { postIndoorLocation(location, routeLocation) }
        }
    }

    companion object {
        fun postOutdoorLocation(location: Location, closestBuildingId: String, buildingDistanceToPoint: Float) {
            synchronized(ServiceLocator.locationNotifier) {
                ServiceLocator.locationNotifier.notifyLocation(
                    GenericLocation(location, closestBuildingId, buildingDistanceToPoint),
                    RouteLocation(location)
                )
            }
        }

        /**
         * Takes the building from the location itself and passes a null distance, unlike the
         * outdoor path.
         */
        fun postIndoorLocation(location: Location, routeLocation: RouteLocation) {
            synchronized(ServiceLocator.locationNotifier) {
                ServiceLocator.locationNotifier.notifyLocation(
                    GenericLocation(location, location.getBuildingIdentifier(), null),
                    routeLocation
                )
            }
        }
    }
}
