/*
 * Sync step that replaces all stored POI category rows with rows built from a collection of
 * building data, or clears them entirely.
 */
package es.zaltaren.sdk.internal

import kotlinx.coroutines.runBlocking

abstract class PoisCategoriesSync : SyncTask {

    val poisCategoriesDao: PoiDao = ServiceLocator.indoorPoisWithCategoriesDao()

    override fun execute(parsedEntity: Any) {
        val entity = parsedEntity as Collection<BuildingData>
        poisCategoriesDao?.deleteAll()
        poisCategoriesDao?.insertAll(runBlocking { PoiCategoriesLoader(rawData = entity) })
    }

    override fun clear() {
        poisCategoriesDao?.apply {
            clearCategories()
            deleteAll()
        }
    }
}
