/*
 * Locates a spot on one floor in two forms at once, WGS84 degrees and building-plan metres, tagged
 * with the building and floor identifiers. Since it is Serializable, its Coordinate and
 * CartesianCoordinate fields must be Serializable too, and they are.
 */
package es.zaltaren.sdk.model.cartography;

import es.zaltaren.sdk.model.location.CartesianCoordinate;
import es.zaltaren.sdk.model.location.Coordinate;

import java.io.Serializable;

/**
 * A point on a floor of a building.
 */
public class Point implements Serializable {

    public final String buildingIdentifier;
    public final String floorIdentifier;
    public final Coordinate coordinate;
    public final CartesianCoordinate cartesianCoordinate;

    public Point(String buildingIdentifier, String floorIdentifier, Coordinate coordinate,
            CartesianCoordinate cartesianCoordinate) {
        this.buildingIdentifier = buildingIdentifier;
        this.floorIdentifier = floorIdentifier;
        this.coordinate = coordinate;
        this.cartesianCoordinate = cartesianCoordinate;
    }
}
