/*
 * Reads two flags from a building's custom fields, treating any value other than case-insensitive
 * "true", including a missing one, as false.
 */
package es.zaltaren.sdk.internal.util

import es.zaltaren.sdk.model.cartography.Building

object BuildingCustomFieldsUtils {
    fun isMovable(building: Building) = isTrue(building, "movable")

    fun isPowerProximity(building: Building) = isTrue(building, "power_proximity")

    private fun isTrue(building: Building, field: String) =
        "true".equals(building.customFields[field] as String?, ignoreCase = true)
}
