/*
 * Turns a batch of position states into one JSON string. Each position becomes an object with
 * shared fields plus indoor or outdoor fields, optional volatile data and found items. It goes
 * into the "indoor_position" or "outdoor_position" array, and every object carries the
 * constructor's session timestamp and volatile map.
 */
package es.zaltaren.sdk.internal

import org.json.JSONArray
import org.json.JSONObject

open class PositionJsonBuilder(
    @JvmField val timestampSession: Long,
    @JvmField val volatileData: Map<String, String>
) {
    fun toJsonPayload(positions: List<PositionState>): String? {
        val payload = JSONObject()
        // An empty list gives null, not an empty JSON object.
        if (positions.isEmpty()) return null
        val pedestrianPositions = ArrayList<JSONObject>()
        val outdoorPositions = ArrayList<JSONObject>()
        for (position in positions) {
            val realtimePosition = position.realtimePosition
            val basePosition = JSONObject().apply {
                put("timestamp", realtimePosition.timestamp)
                put("device_id", realtimePosition.deviceId)
                // Latitude and longitude keep 7 decimals, accuracy and yaw keep 2, and cartesian x
                // and y keep 15.
                put("lat", ErrorFactory.roundTo(7, realtimePosition.latitude))
                put("lng", ErrorFactory.roundTo(7, realtimePosition.longitude))
                put("accuracy", ErrorFactory.roundTo(2, realtimePosition.accuracy))
                put("timestamp_session", timestampSession)
            }

            // A non-null indoor part makes the position indoor; otherwise the outdoor part is
            // used.
            val pedestrianPosition = realtimePosition.indoor
            if (pedestrianPosition != null) {
                basePosition.apply {
                    put("yaw", ErrorFactory.roundTo(2, pedestrianPosition.cartesianBearingDegrees.toDouble()))
                    put("x", ErrorFactory.roundTo(15, pedestrianPosition.x))
                    put("y", ErrorFactory.roundTo(15, pedestrianPosition.y))
                    put("building_id", pedestrianPosition.buildingId)
                    put("level_id", pedestrianPosition.floorId)
                }
                pedestrianPositions.add(basePosition)
            } else {
                val outdoorPosition = realtimePosition.outdoor
                basePosition.apply {
                    put("yaw", ErrorFactory.roundTo(2, realtimePosition.yaw.toDouble()))
                    put("snr", outdoorPosition.snr)
                    if (!outdoorPosition.buildingIdentifier.isEmpty())
                        // The identifier is sent as a one-element integer array, so it must parse
                        // as an Int or toInt throws NumberFormatException. An empty identifier
                        // gives an empty array.
                        put("building_ids", JSONArray(listOf(outdoorPosition.buildingIdentifier.toInt())))
                    else
                        put("building_ids", JSONArray())
                }
                outdoorPositions.add(basePosition)
            }

            val foundItemsJson = JSONArray()
            val volatileJson = HashMap<String, Any>()
            val foundItems = position.entries
            for (entry in foundItems) {
                // A "poi" entry, in any letter case, is left out of found_items and its id goes
                // into volatile as poi_id. A later poi entry overwrites an earlier one.
                if (entry.type.equals("poi", ignoreCase = true)) {
                    volatileJson["poi_id"] = entry.id
                } else {
                    val item = JSONObject().apply {
                        put("type", entry.type)
                        put("id", entry.id)
                        put("lat", ErrorFactory.roundTo(7, entry.latitude))
                        put("lng", ErrorFactory.roundTo(7, entry.longitude))
                        val ex = entry.x
                        if (ex != null) {
                            put("x", ErrorFactory.roundTo(15, ex))
                        }
                        val ey = entry.y
                        if (ey != null) {
                            put("y", ErrorFactory.roundTo(15, ey))
                        }
                    }
                    foundItemsJson.put(item)
                }
            }

            if (volatileData.isNotEmpty() || volatileJson.isNotEmpty()) {
                val volatileObject = JSONObject()
                for ((key, value) in volatileData) {
                    volatileObject.put(key, value)
                }
                // Entry values go in after the constructor map, so a "poi_id" key in volatileData
                // is replaced by the entry's id.
                for ((key, value) in volatileJson) {
                    volatileObject.put(key, value)
                }
                // basePosition is already in its list; this still reaches the output because the
                // list holds the same object.
                basePosition.put("volatile", volatileObject)
            }

            // found_items is left out when no non-poi entries exist.
            if (foundItemsJson.length() > 0) {
                basePosition.put("found_items", foundItemsJson)
            }
        }
        if (outdoorPositions.isNotEmpty()) {
            payload.put("outdoor_position", JSONArray(outdoorPositions))
        }
        if (pedestrianPositions.isNotEmpty()) {
            payload.put("indoor_position", JSONArray(pedestrianPositions))
        }

        return payload.toString()
    }
}
