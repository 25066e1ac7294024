/*
 * Turns building-plan positions in metres into latitude and longitude. The constructor fixes the
 * size, centre and rotation once, and toCoordinate reuses them for every point without any other
 * state.
 */
package es.zaltaren.sdk.location.util;

import es.zaltaren.sdk.model.cartography.Dimensions;
import es.zaltaren.sdk.model.location.Angle;
import es.zaltaren.sdk.model.location.CartesianCoordinate;
import es.zaltaren.sdk.model.location.Coordinate;

/**
 * Converts cartesian coordinates of a building to WGS84. The given coordinate is where the centre of
 * the building (half its width and height) lies, and the x axis is turned from east by the rotation.
 */
public class CoordinateConverter {

    private static final double EARTH_RADIUS = 6378137.0;

    private final Dimensions dimensions;
    private final Coordinate center;
    private final Angle rotation;

    public CoordinateConverter(Dimensions dimensions, Coordinate center, Angle rotation) {
        this.dimensions = dimensions;
        this.center = center;
        this.rotation = rotation;
    }

    public Coordinate toCoordinate(CartesianCoordinate cartesian) {
        // Centres the point, rotates it into east and north metres, then converts metres to
        // degrees. Example: a 20 by 10 m building with rotation π/2 and point (20, 5) gives dx 10,
        // dy 0, east 0 and north 10, so latitude rises by about 0.0000898 degrees.
        double dx = cartesian.x - dimensions.width / 2;
        double dy = cartesian.y - dimensions.height / 2;
        double cos = Math.cos(rotation.radians);
        double sin = Math.sin(rotation.radians);
        double east = dx * cos - dy * sin;
        double north = dx * sin + dy * cos;
        double latitude = center.latitude + Math.toDegrees(north / EARTH_RADIUS);
        double longitude = center.longitude
                + Math.toDegrees(east / (EARTH_RADIUS * Math.cos(Math.toRadians(center.latitude))));
        return new Coordinate(latitude, longitude);
    }
}
