/*
 * Stores radians only and converts on demand; an Angle of Math.PI reports 180 from degrees().
 */
package es.zaltaren.sdk.model.location;

import java.io.Serializable;

/**
 * An angle, kept in radians.
 */
public class Angle implements Serializable {

    public final double radians;

    public Angle(double radians) {
        this.radians = radians;
    }

    public double degrees() {
        return Math.toDegrees(radians);
    }
}
