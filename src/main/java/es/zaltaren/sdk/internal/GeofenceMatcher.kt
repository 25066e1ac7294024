/*
 * Keeps one JTS geometry factory, created with its default settings when the matcher is built.
 */
package es.zaltaren.sdk.internal

import org.locationtech.jts.geom.GeometryFactory

class GeofenceMatcher {
    val geometryFactory = GeometryFactory()
}
