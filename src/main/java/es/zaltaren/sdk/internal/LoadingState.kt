/*
 * Callback for loaded buildings; PositioningController implements it and stores the list it
 * receives.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.model.cartography.Building

/**
 * Told when the account's buildings are loaded.
 */
interface LoadingState {
    fun onLoaded(buildings: List<Building>)
}
