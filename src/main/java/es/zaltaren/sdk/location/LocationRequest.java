/*
 * Holds a positioning request whose fields are fixed at construction and assembled through the
 * nested Builder. The Builder supplies defaults, and Builder(request) copies an existing request
 * back for editing. The class is Serializable, so its Point and OutdoorLocationOptions values must
 * be serializable too for a request to be written out.
 */
package es.zaltaren.sdk.location;

import es.zaltaren.sdk.model.cartography.Point;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * What positioning is asked for: the building, the sensors used and the route that bounds the
 * locations.
 */
public class LocationRequest implements Serializable {

    private final String buildingIdentifier;
    private final boolean useBle;
    private final boolean useWifi;
    private final boolean useGps;
    private final boolean autoEnableBleDuringPositioning;
    private final boolean locationDelimitedByRoute;
    private final ArrayList<Point> routePoints;
    private final OutdoorLocationOptions outdoorLocationOptions;

    private LocationRequest(Builder builder) {
        buildingIdentifier = builder.buildingIdentifier;
        useBle = builder.useBle;
        useWifi = builder.useWifi;
        useGps = builder.useGps;
        autoEnableBleDuringPositioning = builder.autoEnableBleDuringPositioning;
        locationDelimitedByRoute = builder.locationDelimitedByRoute;
        // Copying the list means points added to the builder after build do not reach this
        // request.
        routePoints = new ArrayList<>(builder.routePoints);
        outdoorLocationOptions = builder.outdoorLocationOptions;
    }

    public String getBuildingIdentifier() {
        return buildingIdentifier;
    }

    public boolean useBle() {
        return useBle;
    }

    public boolean useWifi() {
        return useWifi;
    }

    public boolean useGps() {
        return useGps;
    }

    public boolean autoEnableBleDuringPositioning() {
        return autoEnableBleDuringPositioning;
    }

    public boolean isLocationDelimitedByRoute() {
        return locationDelimitedByRoute;
    }

    public List<Point> getRoutePoints() {
        // Returns the stored list directly, not a copy, so changes made through it change this
        // request.
        return routePoints;
    }

    public OutdoorLocationOptions getOutdoorLocationOptions() {
        return outdoorLocationOptions;
    }

    public static class Builder {
        /**
         * An empty string, not null, is the default building identifier.
         */
        private String buildingIdentifier = "";
        /**
         * BLE is the only sensor enabled by default; Wi-Fi, GPS, auto-enabling and route bounding
         * all start off.
         */
        private boolean useBle = true;
        private boolean useWifi;
        private boolean useGps;
        private boolean autoEnableBleDuringPositioning;
        private boolean locationDelimitedByRoute;
        private final ArrayList<Point> routePoints = new ArrayList<>();
        /**
         * Default outdoor options have the open-sky detector and the SNR override off, with
         * interval 1000.
         */
        private OutdoorLocationOptions outdoorLocationOptions = new OutdoorLocationOptions(false, false, 1000L);

        public Builder() {
        }

        /**
         * Copies every field; route points are appended to this builder's own list, while the
         * outdoor options object is shared, not copied.
         */
        public Builder(LocationRequest request) {
            buildingIdentifier = request.buildingIdentifier;
            useBle = request.useBle;
            useWifi = request.useWifi;
            useGps = request.useGps;
            autoEnableBleDuringPositioning = request.autoEnableBleDuringPositioning;
            locationDelimitedByRoute = request.locationDelimitedByRoute;
            routePoints.addAll(request.routePoints);
            outdoorLocationOptions = request.outdoorLocationOptions;
        }

        public Builder buildingIdentifier(String buildingIdentifier) {
            this.buildingIdentifier = buildingIdentifier;
            return this;
        }

        public Builder useBle(boolean useBle) {
            this.useBle = useBle;
            return this;
        }

        public Builder useWifi(boolean useWifi) {
            this.useWifi = useWifi;
            return this;
        }

        public Builder useGps(boolean useGps) {
            this.useGps = useGps;
            return this;
        }

        public Builder autoEnableBleDuringPositioning(boolean autoEnable) {
            this.autoEnableBleDuringPositioning = autoEnable;
            return this;
        }

        public Builder locationDelimitedByRoute(boolean delimited) {
            this.locationDelimitedByRoute = delimited;
            return this;
        }

        public Builder outdoorLocationOptions(OutdoorLocationOptions options) {
            // Accepts null, in which case getOutdoorLocationOptions on the built request returns
            // null.
            this.outdoorLocationOptions = options;
            return this;
        }

        /**
         * Appends rather than replaces, so adding 2 points and then 3 leaves 5, in that order.
         */
        public Builder addRoutePoints(Collection<Point> points) {
            routePoints.addAll(points);
            return this;
        }

        public LocationRequest build() {
            // Each call makes a separate request with its own copy of the points, so one builder
            // can produce several.
            return new LocationRequest(this);
        }
    }
}
