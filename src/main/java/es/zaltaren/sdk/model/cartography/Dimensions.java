/*
 * Stores the width and height that CoordinateConverter halves to place a building's centre on its
 * plan.
 */
package es.zaltaren.sdk.model.cartography;

/**
 * A building's width and height in metres.
 */
public class Dimensions {

    public final double width;
    public final double height;

    public Dimensions(double width, double height) {
        this.width = width;
        this.height = height;
    }
}
