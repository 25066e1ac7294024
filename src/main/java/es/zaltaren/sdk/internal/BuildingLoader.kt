/*
 * Drives a buildings load: fetchBuildings answers on the main thread, the success path stores POI
 * categories and passes the data to a BuildingsResultHandler, and a fetch failure is logged before
 * it reaches the caller's handler unchanged. finish reports the buildings to the LoadingState
 * before it hands the joined ids to the result handler.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.ZaltarenSdk
import es.zaltaren.sdk.error.Error
import es.zaltaren.sdk.model.cartography.Building
import es.zaltaren.sdk.utils.Handler

/**
 * Loads the account's buildings, stores their POIs and categories, and hands on the identifiers of
 * the buildings that may use GPS, joined with commas.
 */
class BuildingLoader(private val requestQueue: BuildingRequestQueue) {

    fun load(listener: LoadingState, resultHandler: Handler<String>) {
        requestQueue.fetchBuildings(object : Handler<List<BuildingData>> {
            override fun onSuccess(data: List<BuildingData>) {
                val buildings = data.map { it.getBuilding() }
                val handler = BuildingsResultHandler(this@BuildingLoader, buildings,
                    GpsPassableConfig.collectGpsBuildingIds(buildings), listener, resultHandler)
                // handler.onSuccess also sits inside the try, so a RuntimeException from storing
                // or from the handler itself becomes a generic 8000 error on the same handler.
                try {
                    // Runs on the main thread with the parsed data; a missing account email is
                    // passed as an empty string.
                    PoiCategoriesByAccountRequest(ZaltarenSdk.configuration().currentEmailAccount() ?: "").execute(data)
                    handler.onSuccess(data)
                } catch (e: RuntimeException) {
                    handler.onFailure(ErrorFactory.createGeneric("POIs not stored: ${e.message}"))
                }
            }

            override fun onFailure(error: Error) {
                reportError(this@BuildingLoader, error)
                resultHandler.onFailure(error)
            }
        })
    }

    companion object {
        @JvmStatic
        fun finish(owner: BuildingLoader, buildings: List<Building>, identifiers: List<String>, listener: LoadingState,
                   resultHandler: Handler<String>) {
            listener.onLoaded(buildings)
            resultHandler.onSuccess(GpsPassableConfig.joinWithCommas(identifiers))
        }

        @JvmStatic
        fun reportError(owner: BuildingLoader, error: Error) {
            Logger.log("Buildings not loaded: ${error.message}")
        }
    }
}
