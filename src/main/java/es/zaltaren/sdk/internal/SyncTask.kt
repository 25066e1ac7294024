/*
 * Declares execution on a parsed entity, clearing, and a POI category lookup.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.model.cartography.PoiCategory

interface SyncTask {
    fun execute(parsedEntity: Any)
    fun clear()
    fun getPoiCategories(): PoiCategoriesResult<Collection<PoiCategory>>
}
