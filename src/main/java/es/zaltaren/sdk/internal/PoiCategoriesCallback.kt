/*
 * Routes the result of fetching POI categories to the positioning session.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.error.Error
import es.zaltaren.sdk.utils.Handler

/**
 * Ends the session's request for POI categories once they are fetched; a failure goes to its
 * listener.
 */
internal class PoiCategoriesCallback(private val session: PositioningSession) : Handler<List<RemoteConfigurationValue>> {
    override fun onSuccess(categories: List<RemoteConfigurationValue>) {
        // Only success clears the flag; after a failure poisRequested keeps its value.
        session.poisRequested = false
    }

    override fun onFailure(error: Error) {
        // When the session has no listener, the error is dropped.
        session.listener?.onError(error)
    }
}
