/*
 * Pairs latitude and longitude in degrees; CoordinateConverter adds metre offsets, converted to
 * degrees, onto these values.
 */
package es.zaltaren.sdk.model.location;

import java.io.Serializable;

/**
 * A WGS84 position in degrees.
 */
public class Coordinate implements Serializable {

    public final double latitude;
    public final double longitude;

    public Coordinate(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
