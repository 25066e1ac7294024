/*
 * Callbacks that positioning uses to report what it produces; PositioningController calls them
 * only while its listener is set, and a location may arrive as null.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.error.Error
import es.zaltaren.sdk.model.location.Location

/**
 * Receives what positioning produces: locations, errors and geofencing status.
 */
interface GeofenceListener {
    fun onLocationChanged(location: Location?)
    fun onError(error: Error)
    fun onStatusChanged(status: GeofenceStatus)
}
