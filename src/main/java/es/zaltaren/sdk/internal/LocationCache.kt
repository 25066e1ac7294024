/*
 * Holds a mutable list of locations, which starts empty.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.model.location.Location

class LocationCache {
    var locations: MutableList<Location> = ArrayList()
}
