/*
 * Checks a location request; getError supplies the error to report when isSupported returns false.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.error.Error
import es.zaltaren.sdk.location.LocationRequest

interface LocationRequestValidator {
    fun isSupported(locationRequest: LocationRequest): Boolean
    fun getError(): Error
}
