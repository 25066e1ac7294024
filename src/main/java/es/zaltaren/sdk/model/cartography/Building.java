/*
 * Holds a building's identity, placement and backend custom fields, and reads a device's route out
 * of those fields on demand. The centre, dimensions and rotation are the inputs
 * CoordinateConverter takes, and nothing is parsed at construction.
 */
package es.zaltaren.sdk.model.cartography;

import es.zaltaren.sdk.internal.PointJsonParser;
import es.zaltaren.sdk.model.location.Angle;
import es.zaltaren.sdk.model.location.Coordinate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * A building of the account, as the backend describes it.
 */
public class Building {

    public final String identifier;
    public final String name;
    public final boolean calibrated;
    public final Coordinate center;
    public final Dimensions dimensions;
    public final Angle rotation;
    public final Map<String, Object> customFields;

    public Building(String identifier, String name, boolean calibrated, Coordinate center, Dimensions dimensions,
            Angle rotation, Map<String, Object> customFields) {
        this.identifier = identifier;
        this.name = name;
        this.calibrated = calibrated;
        this.center = center;
        this.dimensions = dimensions;
        this.rotation = rotation;
        this.customFields = customFields;
    }

    public String getIdentifier() {
        return identifier;
    }

    /**
     * The route a device follows, kept as JSON points in the custom field "route_points_" + its id.
     * A device with no route, or a route that does not parse, gets an empty list.
     */
    public List<Point> routePointsForDevice(long deviceId) {
        try {
            // Looks up the key built from the device id, so device 42 reads route_points_42. The
            // stored value is cast to String before parsing, and this building is handed to the
            // parser along with it.
            List<Point> points = PointJsonParser.parsePoints((String) customFields.get("route_points_" + deviceId), this);
            // Each empty result is a new list.
            return points == null ? new ArrayList<>() : points;
        } catch (JSONException e) {
            return new ArrayList<>();
        }
    }
}
