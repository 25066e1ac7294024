/*
 * Converts raw POI category records into PoiCategory objects. It copies identifier, code, name,
 * visibility and custom fields, and sets each icon field only when its raw value is non-null.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.model.I18nString
import es.zaltaren.sdk.model.URL
import es.zaltaren.sdk.model.cartography.PoiCategory

class PoiCategoryMapper {
    companion object {
        @JvmStatic
        fun toPoiCategories(categories: Collection<RawPoiCategory>): Collection<PoiCategory> {
            // Each category maps to exactly one result, kept in iteration order, so presizing to
            // the input size avoids regrowth.
            val result = ArrayList<PoiCategory>(categories.size)
            for (c in categories) {
                val builder = PoiCategory.Builder()
                        .identifier(c.identifier)
                        .code(c.code)
                        .name(I18nString.Builder(c.name).build())
                        .isPublic(c.isPublic)
                        .customFields(c.customFields)
                // Icon URLs are wrapped in URL objects while base64 icons pass through as strings.
                // Null values leave the builder's own values untouched.
                c.unselectedIcon?.let { builder.unselectedIcon(URL(it)) }
                c.selectedIcon?.let { builder.selectedIcon(URL(it)) }
                c.selectedIconBase64?.let { builder.selectedIconBase64(it) }
                c.unselectedIconBase64?.let { builder.unselectedIconBase64(it) }
                result.add(builder.build())
            }
            return result;
        }
    }
}
