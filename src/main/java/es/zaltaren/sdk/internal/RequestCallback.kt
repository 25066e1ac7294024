/*
 * Passes positioning results and errors through to a location handler, adding a model fetch on
 * success.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.model.URL
import es.zaltaren.sdk.utils.Handler

class RequestCallback(val queue: BuildingRequestQueue, val handler: LocationHandler) : Handler<PositionData> by handler {
    /**
     * Once the positioning data is handed on, the model that its calibration names is fetched.
     */
    override fun onSuccess(data: PositionData) {
        handler.onSuccess(data)
        // Skipped when calibrationData is null or its url equals URL.EMPTY.
        data.calibrationData?.let { if (URL.EMPTY != it.url) queue.fetchModel(it) }
    }
}
