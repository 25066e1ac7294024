/*
 * Wraps a location with its closest building and an optional distance; fromLocation takes the
 * location's own building and no distance.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.model.location.Location

/**
 * A location to publish. A distance marks an outdoor location, kept with its closest building.
 */
class GenericLocation(val location: Location, val closestBuildingIdentifier: String, val distance: Float?) {
    companion object {
        fun fromLocation(location: Location) = GenericLocation(location, location.buildingIdentifier, null)
    }
}
