package es.zaltaren.sdk.model.cartography

import es.zaltaren.sdk.model.location.Coordinate

/**
 * An area of a building, outlined by its polygon points.
 */
data class Geofence(
    val identifier: String,
    val buildingIdentifier: String,
    val polygonPoints: List<Coordinate>,
    val customFields: Map<String, String>
)
