package es.zaltaren.sdk.internal

import es.zaltaren.sdk.model.cartography.Point

/**
 * A row of indoor_pois. The category identifiers are joined with commas; the custom fields are JSON.
 */
class RawPoi(
    @JvmField val accountIdentifier: String,
    @JvmField val identifier: String,
    @JvmField val name: String,
    @JvmField val infoHtml: String,
    @JvmField val categoryIdentifier: String,
    @JvmField val categoryIdentifiers: String,
    @JvmField val customFields: String,
    @JvmField val position: Point
)
