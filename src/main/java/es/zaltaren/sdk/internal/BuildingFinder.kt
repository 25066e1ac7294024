/*
 * Picks the controller's building whose centre is closest to a location; the result is null when
 * the controller holds none.
 */
package es.zaltaren.sdk.internal

import android.location.Location
import es.zaltaren.sdk.model.cartography.Building

class BuildingFinder(private val controller: PositioningController) {
    fun nearest(location: Location): Building? = controller.buildings.minByOrNull { ErrorFactory.distance(it, location) }
}
