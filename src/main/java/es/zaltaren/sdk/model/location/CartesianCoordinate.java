/*
 * Holds x and y in metres from the plan corner; CoordinateConverter subtracts half the building's
 * size to centre them.
 */
package es.zaltaren.sdk.model.location;

import java.io.Serializable;

/**
 * A position in metres in a building's own plane.
 */
public class CartesianCoordinate implements Serializable {

    public final double x;
    public final double y;

    public CartesianCoordinate(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
