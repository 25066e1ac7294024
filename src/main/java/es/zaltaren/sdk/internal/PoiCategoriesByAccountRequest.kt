/*
 * Loads every stored POI category of one account from the local DAO and maps them to model
 * objects.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.model.cartography.PoiCategory

import org.json.JSONException

internal class PoiCategoriesByAccountRequest(val accountIdentifier: String): PoisCategoriesSync(){
    @Throws(JSONException::class)
    override fun getPoiCategories(): PoiCategoriesResult<Collection<PoiCategory>> {
        val poiCategoryEntities = poisCategoriesDao.getByAccount(accountIdentifier)
        val poiCategories = PoiCategoryMapper.toPoiCategories(poiCategoryEntities)
        // The flag is true only when the DAO returned at least one entity.
        return PoiCategoriesResult(poiCategories, poiCategoryEntities.isNotEmpty())
    }

}
