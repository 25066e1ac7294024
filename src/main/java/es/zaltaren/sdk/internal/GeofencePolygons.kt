/*
 * Builds one JTS polygon per geofence when constructed and exposes the results in a mutable map
 * keyed by geofence; the matcher passed in is only stored.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.model.cartography.Geofence
import org.locationtech.jts.geom.GeometryFactory
import org.locationtech.jts.geom.Polygon

class GeofencePolygons(geofences: List<Geofence>, val geofencePolygonUtils: GeofenceMatcher) {

    val geofencePolygons: MutableMap<Geofence, Polygon> = HashMap<Geofence, Polygon>()

    init {
        if (!geofences.isEmpty()) {
            val geometryFactory = GeometryFactory()
            for (geofence in geofences) {
                val coordinateList: MutableList<org.locationtech.jts.geom.Coordinate> = arrayListOf()
                for (c in geofence.polygonPoints) {
                    // Latitude fills the JTS x slot and longitude fills y, so any point tested
                    // against these polygons must use the same order.
                    coordinateList.add(
                        org.locationtech.jts.geom.Coordinate(
                            c.latitude,
                            c.longitude
                        )
                    )
                }
                // A geofence with no points gets no map entry; createPolygon throws unless the
                // points form a closed ring of at least four coordinates.
                if (!coordinateList.isEmpty()) {
                    val coordinateArray: Array<org.locationtech.jts.geom.Coordinate> =
                        coordinateList.toTypedArray()
                    val geoFencePolygon = geometryFactory.createPolygon(coordinateArray)
                    // Keyed by Geofence equality, so a later equal geofence replaces an earlier
                    // one.
                    geofencePolygons.put(geofence, geoFencePolygon)
                }
            }
        }
    }
}
