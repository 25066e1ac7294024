/*
 * Turns raw building data into database rows once, at construction. Every POI of every building
 * becomes a RawPoi, and every category becomes a RawPoiCategory. All rows carry the account read
 * from configuration at that moment, and PoiDaoImpl.insertAll writes both lists in one go.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.ZaltarenSdk
import es.zaltaren.sdk.model.cartography.Point
import es.zaltaren.sdk.model.location.CartesianCoordinate
import es.zaltaren.sdk.model.location.Coordinate
import org.json.JSONArray
import org.json.JSONObject

/**
 * The rows of indoor_pois and poi_categories for the synced buildings, under the current account.
 */
class PoiCategoriesLoader(rawData: Collection<BuildingData>) {
    /**
     * With no account signed in, rows get an empty account string, so the column is never null.
     */
    private val account = ZaltarenSdk.configuration().currentEmailAccount() ?: ""

    val pois: List<RawPoi> = rawData.flatMap { data ->
        data.pois.map { poi ->
            val position = poi["position"] as Map<*, *>
            // Missing fields fall back to text. A category list of ["a","b"] becomes "a,b" and no
            // list becomes "". Missing custom fields become "{}", and info_html that is not a
            // string becomes "".
            RawPoi(account, poi["identifier"].toString(), poi["name"].toString(), poi["info_html"] as? String ?: "",
                poi["category"].toString(),
                (poi["categories"] as? JSONArray)?.let { JsonConverter.jsonArrayToStringList(it).joinToString(",") } ?: "",
                JSONObject(poi["custom_fields"] as? Map<*, *> ?: emptyMap<String, Any>()).toString(),
                Point(data.getBuilding().identifier, position["floor_identifier"].toString(),
                    Coordinate(number(position, "latitude"), number(position, "longitude")),
                    CartesianCoordinate(number(position, "x"), number(position, "y"))))
        }
    }

    val categories: List<RawPoiCategory> = rawData.flatMap { it.categories }
        .map { fields -> fields.filterValues { it != JSONObject.NULL } }.map { category ->
        RawPoiCategory(account, category["identifier"].toString(), category["code"]?.toString() ?: "",
            category["name"].toString(), category["unselected_icon"] as? String, category["selected_icon"] as? String,
            category["unselected_icon_base64"] as? String, category["selected_icon_base64"] as? String,
            category["public"] == true,
            (category["custom_fields"] as? Map<*, *>)?.entries?.associate { it.key.toString() to it.value.toString() } ?: emptyMap())
    }

    /**
     * Accepts any Number, so an integer 3 becomes 3.0; a missing or non-numeric value throws.
     */
    private fun number(map: Map<*, *>, key: String) = (map[key] as Number).toDouble()
}
