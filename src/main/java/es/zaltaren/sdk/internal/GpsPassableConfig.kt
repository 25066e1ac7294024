/*
 * Derives GPS-related flags from a JSON metadata string and from buildings' custom fields, and
 * joins building identifiers into one comma-separated string. isPassableUsingGps works only on the
 * string it is given. collectGpsBuildingIds returns the kind of identifier list that
 * joinWithCommas accepts.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.model.cartography.Building
import es.zaltaren.sdk.model.cartography.Geofence
import java.util.Locale
import kotlin.jvm.JvmStatic
import org.json.JSONException
import org.json.JSONObject

class GpsPassableConfig {
    @JvmField
    val items: MutableList<Geofence> = ArrayList()

    /**
     * Returns true only when both "passable" and "use_gps" read as "true" after trimming and
     * lowercasing. A missing key or malformed JSON throws JSONException, which yields false.
     */
    fun isPassableUsingGps(trainerMetadata: String): Boolean {
        try {
            val jsonObject = JSONObject(trainerMetadata)
            val passable = jsonObject.getString("passable").trim().lowercase(Locale.ENGLISH)
            val useGps = jsonObject.getString("use_gps").trim().lowercase(Locale.ENGLISH)
            return "true" == passable && "true" == useGps
        } catch (e: JSONException) {
            return false
        }
    }

    companion object {
        @JvmStatic
        fun collectGpsBuildingIds(buildings: List<Building>): List<String> {
            val result: MutableList<String> = ArrayList()
            for (building: Building in buildings) {
                // Buildings without a "use_gps" field are kept. Only buildings whose field is
                // present but not "true" are skipped, so "TRUE " passes while "no" or a null value
                // is dropped.
                if (building.customFields.containsKey("use_gps")) {
                    val useGpsStr = (building.customFields["use_gps"] as String?)?.lowercase(Locale.ENGLISH)?.trim()
                    if ("true" != useGpsStr) continue
                }
                result.add(building.identifier)
            }
            return result
        }

        @JvmStatic
        fun joinWithCommas(buildingIds: List<String>): String {
            var result = ""
            // A comma follows every element except the last, so ["a","b"] gives "a,b" and an empty
            // list adds nothing.
            for (i in buildingIds.indices) {
                result += if (i == buildingIds.lastIndex) buildingIds[i] else buildingIds[i] + ","
            }
            return result
        }
    }
}
