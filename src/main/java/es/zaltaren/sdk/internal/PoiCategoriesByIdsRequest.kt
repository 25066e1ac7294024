/*
 * Loads one account's stored POI categories, limited to the given ids, and maps them to model
 * objects, flagging whether any entity was found.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.model.cartography.PoiCategory

import org.json.JSONException

class PoiCategoriesByIdsRequest(val accountIdentifier: String, private val ids :Collection<String>): PoisCategoriesSync(){
    @Throws(JSONException::class)
    override fun getPoiCategories(): PoiCategoriesResult<Collection<PoiCategory>> {
        val poiCategoryEntities = poisCategoriesDao.getByIds(accountIdentifier, ids)
        val poiCategories = PoiCategoryMapper.toPoiCategories(poiCategoryEntities)
        return PoiCategoriesResult(poiCategories, poiCategoryEntities.isNotEmpty())
    }
}
