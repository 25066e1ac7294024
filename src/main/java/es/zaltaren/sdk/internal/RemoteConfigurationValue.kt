package es.zaltaren.sdk.internal

/**
 * A cached POI category: a row of configuration_values (name = categoryId, value = name,
 * configurationId = organizationId).
 */
data class RemoteConfigurationValue(
    @JvmField val categoryId: String,
    @JvmField val name: String,
    @JvmField val organizationId: String
)
