/*
 * Writes the info response's snr into the controller's outdoor state; a failure is only logged and
 * leaves the state unchanged.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.error.Error
import es.zaltaren.sdk.utils.Handler
import org.json.JSONObject

/**
 * Keeps the SNR value that the server gives for the building.
 */
class BuildingInfoHandler(private val manager: PositioningController, val requestOptions: RequestOptions) :
    Handler<JSONObject> {
    /**
     * Needs an OutdoorPositioningState and a numeric snr; otherwise the cast or getDouble throws.
     */
    override fun onSuccess(info: JSONObject) {
        (manager.state as OutdoorPositioningState).snrServerValue = info.getDouble("snr").toFloat()
    }

    override fun onFailure(error: Error) {
        manager.logger.log("building info not fetched: ${error.message}")
    }
}
