package es.zaltaren.sdk.internal

/**
 * A cached POI category: a row of configuration_values (name = categoryId, value = name,
 * configurationId = organizationId).
 */
data class PoiCategory2(
    @JvmField val categoryId: String,
    @JvmField val name: String,
    @JvmField val organizationId: String
)
