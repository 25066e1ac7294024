/*
 * Pairs a location with found items, plus a realtime position and building that start null.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.model.cartography.Building
import es.zaltaren.sdk.model.location.Location

class RouteLocation(val location: Location) {
    val foundItems: MutableList<FoundItem> = ArrayList()
    var realtimePosition: RealtimePosition? = null
    var building: Building? = null
}
