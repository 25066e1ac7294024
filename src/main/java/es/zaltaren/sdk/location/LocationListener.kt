/*
 * Callback contract with three methods; SensorErrorReceiver drives only onError, from broadcast
 * errors.
 */
package es.zaltaren.sdk.location

import es.zaltaren.sdk.error.Error
import es.zaltaren.sdk.model.location.Location

/**
 * Receives the locations, errors and status changes of a location request.
 */
interface LocationListener {
    fun onLocationChanged(location: Location)
    fun onError(error: Error)
    fun onStatusChanged(locationStatus: LocationStatus)
}
