/*
 * Finishes one building-loading step. Success and failure both call BuildingLoader.finish with the
 * same buildings, identifiers, listener and result handler, so loading goes on after an error; on
 * failure the error is first reported to the owner.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.error.Error
import es.zaltaren.sdk.model.cartography.Building
import es.zaltaren.sdk.utils.Handler

class BuildingsResultHandler(
    @JvmField val owner: BuildingLoader,
    @JvmField val buildings: List<Building>,
    @JvmField val identifiers: List<String>,
    @JvmField val listener: LoadingState,
    @JvmField val resultHandler: Handler<String>
) : Handler<Any?> {

    override fun onSuccess(result: Any?) {
        BuildingLoader.finish(owner, buildings, identifiers, listener, resultHandler)
    }

    override fun onFailure(error: Error) {
        BuildingLoader.reportError(owner, error)
        BuildingLoader.finish(owner, buildings, identifiers, listener, resultHandler)
    }

}
