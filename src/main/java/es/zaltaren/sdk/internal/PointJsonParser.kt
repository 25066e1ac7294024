/*
 * Parses a JSON array string into points that all belong to the given building; each element
 * supplies a floor identifier, a latitude/longitude coordinate and an x/y cartesian coordinate.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.model.cartography.Building
import es.zaltaren.sdk.model.cartography.Point
import es.zaltaren.sdk.model.location.CartesianCoordinate
import es.zaltaren.sdk.model.location.Coordinate

import kotlin.jvm.JvmStatic

import org.json.JSONArray
import org.json.JSONException

internal class PointJsonParser {
    companion object {
        @JvmStatic
        @Throws(JSONException::class)
        fun parsePoints(jsonString: String?, building: Building): List<Point>? {
            // Null or empty input returns null rather than an empty list, while the string "[]"
            // yields an empty list, so callers can tell the two apart.
            val points: ArrayList<Point> = if (jsonString != null && jsonString.isNotEmpty()) {
                ArrayList()
            } else {
                return null
            }

            val jsonArray = JSONArray(jsonString)
            val length = jsonArray.length()

            // The do-while runs its body before testing, so this guard keeps an empty array from
            // reading index 0.
            if (length > 0) {
                var i = 0
                do {
                    // A missing key or a non-numeric value throws JSONException, which aborts the
                    // whole parse and returns no partial list.
                    val j = jsonArray.getJSONObject(i++)

                    val coordinateJson = j.getJSONObject("coordinate")
                    val cartesianCoordinateJson = j.getJSONObject("cartesianCoordinate")
                    val coordinate = Coordinate(
                            coordinateJson.getDouble("latitude"),
                            coordinateJson.getDouble("longitude"))
                    val cartesianCoordinate = CartesianCoordinate(
                            cartesianCoordinateJson.getDouble("x"),
                            cartesianCoordinateJson.getDouble("y"))

                    val point = Point(
                            building.identifier,
                            j.getString("floorIdentifier"),
                            coordinate,
                            cartesianCoordinate)
                    points.add(point)
                } while (i < length)
            }
            return points
        }
    }
}
