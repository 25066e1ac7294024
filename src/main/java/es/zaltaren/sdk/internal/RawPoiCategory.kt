package es.zaltaren.sdk.internal

/**
 * A row of poi_categories.
 */
class RawPoiCategory(
    @JvmField val accountIdentifier: String,
    @JvmField val identifier: String,
    @JvmField val code: String,
    @JvmField val name: String,
    @JvmField val unselectedIcon: String?,
    @JvmField val selectedIcon: String?,
    @JvmField val unselectedIconBase64: String?,
    @JvmField val selectedIconBase64: String?,
    @JvmField val isPublic: Boolean,
    @JvmField val customFields: Map<String, String>
)
