/*
 * Passes the result of one location request back to LocationUpdater, together with the request's
 * listener, the request itself and its timestamp.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.error.Error
import es.zaltaren.sdk.location.LocationListener
import es.zaltaren.sdk.location.LocationRequest
import es.zaltaren.sdk.utils.Handler

/**
 * Answers a location request once its building's positioning data arrives. An error for a request
 * that is no longer the current one is dropped.
 */
class LocationHandler(
    val updater: LocationUpdater,
    val request: LocationRequest,
    val listener: LocationListener,
    val requestTimestamp: Long,
    val registerForUpdates: Boolean,
    val priority: Long
) : Handler<PositionData> {
    override fun onSuccess(data: PositionData) {
        // Success is not checked against the current request. The data is always passed on, with
        // the time of arrival and this request's own timestamp.
        LocationUpdater.registerUpdates(updater, System.currentTimeMillis(), data, requestTimestamp, listener, request,
            registerForUpdates)
    }

    override fun onFailure(error: Error) {
        // The updater's timestamp matches only the request made most recently.
        if (updater.requestTimestamp == requestTimestamp) {
            LocationUpdater.notifyError(updater, error, listener)
        }
    }
}
