/*
 * Bundles one Building with its POI and category lists as string-keyed maps; only getBuilding
 * exposes the building.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.model.cartography.Building

/**
 * A building as synced from the backend, with its POIs and POI categories as parsed JSON.
 */
class BuildingData(
    private val building: Building,
    val pois: List<Map<String, Any>>,
    val categories: List<Map<String, Any>>
) {
    fun getBuilding() = building
}
