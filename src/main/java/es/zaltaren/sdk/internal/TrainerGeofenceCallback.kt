/*
 * Handles the result of a geofence fetch. On success it adds the geofences whose trainer metadata
 * passes the GPS check to the filter's items and rebuilds the manager's polygons from them. On
 * failure it reports the error and sets geofencing to STOPPED. The target must be a
 * GeofenceHolderImpl, or the cast throws.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.error.Error
import es.zaltaren.sdk.model.cartography.Geofence
import es.zaltaren.sdk.utils.Handler

internal class TrainerGeofenceCallback(private val target: GeofenceHolder, private val filter: GpsPassableConfig)
    : Handler<List<Geofence>> {

    override fun onFailure(error: Error) {
        val holder = target as GeofenceHolderImpl
        holder.manager.onGeofencingError(error)
        holder.manager.updateStatus(GeofenceStatus.STOPPED)
    }

    override fun onSuccess(response: List<Geofence>?) {
        response?.let {
            // Keep only the geofences whose trainer metadata is accepted
            val trainerGeofences = it.filter { geofence ->
                geofence.customFields.containsKey("trainer_metadata") &&
                    geofence.customFields["trainer_metadata"]?.let { metadata -> filter.isPassableUsingGps(metadata) } == true
            }
            // Items build up across calls, and a null response still rebuilds the polygons from
            // the items already stored.
            filter.items.addAll(trainerGeofences)
            (target as GeofenceHolderImpl).manager.geofencePolygons = GeofencePolygons(filter.items, GeofenceMatcher())
        } ?: run {
            (target as GeofenceHolderImpl).manager.geofencePolygons = GeofencePolygons(filter.items, GeofenceMatcher())
        }
    }
}
