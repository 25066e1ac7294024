/*
 * Carries one positioning result: device, time, position in both degree and plan forms, bearings,
 * accuracy and quality labels. Builder derives a copy for another device or time and reuses every
 * other field by reference. As a Parcelable it is flattened by writeToParcel and rebuilt by
 * CREATOR, which must read values in exactly the order they were written.
 */
package es.zaltaren.sdk.model.location;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * A position computed for a device, indoor (building, floor and cartesian coordinate) or outdoor.
 */
public class Location implements Parcelable {

    public final String provider;
    public final long time;
    public final String deviceId;
    public final Coordinate coordinate;
    public final CartesianCoordinate cartesianCoordinate;
    public final String buildingIdentifier;
    public final String floorIdentifier;
    public final Angle bearing;
    public final Angle cartesianBearing;
    public final float accuracy;
    public final boolean isOutdoor;
    public final String quality;
    public final String bearingQuality;
    public final Map<String, Object> customFields;

    public Location(String provider, long time, String deviceId, Coordinate coordinate,
            CartesianCoordinate cartesianCoordinate, String buildingIdentifier, String floorIdentifier,
            Angle bearing, Angle cartesianBearing, float accuracy, boolean isOutdoor, String quality,
            String bearingQuality, Map<String, Object> customFields) {
        this.provider = provider;
        this.time = time;
        this.deviceId = deviceId;
        this.coordinate = coordinate;
        this.cartesianCoordinate = cartesianCoordinate;
        this.buildingIdentifier = buildingIdentifier;
        this.floorIdentifier = floorIdentifier;
        this.bearing = bearing;
        this.cartesianBearing = cartesianBearing;
        this.accuracy = accuracy;
        this.isOutdoor = isOutdoor;
        this.quality = quality;
        this.bearingQuality = bearingQuality;
        this.customFields = customFields;
    }

    public String getBuildingIdentifier() {
        return buildingIdentifier;
    }

    /**
     * Copies a location, changing only the device id and the timestamp.
     */
    public static class Builder {
        private final Location base;
        private String deviceId;
        private long time;

        /**
         * Starts from the base's device id and time, so build() without any setter reproduces the
         * base's values.
         */
        public Builder(Location base) {
            this.base = base;
            this.deviceId = base.deviceId;
            this.time = base.time;
        }

        public Builder deviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder timestamp(long time) {
            this.time = time;
            return this;
        }

        public Location build() {
            // The new location shares the base's objects, including the same customFields map, so
            // a change to that map shows in both.
            return new Location(base.provider, time, deviceId, base.coordinate, base.cartesianCoordinate,
                    base.buildingIdentifier, base.floorIdentifier, base.bearing, base.cartesianBearing,
                    base.accuracy, base.isOutdoor, base.quality, base.bearingQuality, base.customFields);
        }
    }

    @Override
    public int describeContents() {
        // Zero says the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of writes here is the wire format, so adding or moving a field means changing
        // createFromParcel in step. coordinate, cartesianCoordinate, bearing and cartesianBearing
        // are dereferenced, so they must not be null.
        dest.writeString(provider);
        dest.writeLong(time);
        dest.writeString(deviceId);
        dest.writeDouble(coordinate.latitude);
        dest.writeDouble(coordinate.longitude);
        dest.writeDouble(cartesianCoordinate.x);
        dest.writeDouble(cartesianCoordinate.y);
        dest.writeString(buildingIdentifier);
        dest.writeString(floorIdentifier);
        dest.writeDouble(bearing.radians);
        dest.writeDouble(cartesianBearing.radians);
        dest.writeFloat(accuracy);
        // The boolean travels as 1 or 0 and is read back as == 1.
        dest.writeInt(isOutdoor ? 1 : 0);
        dest.writeString(quality);
        dest.writeString(bearingQuality);
        // The map's values must be types a Parcel can write.
        dest.writeMap(customFields);
    }

    public static final Creator<Location> CREATOR = new Creator<Location>() {
        @Override
        @SuppressWarnings("unchecked")
        public Location createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so each read lines up with a write: the
            // first two doubles become latitude then longitude, and the next two become x then y.
            // The map comes back as a new raw HashMap, which is why the unchecked warning is
            // suppressed.
            return new Location(in.readString(), in.readLong(), in.readString(),
                    new Coordinate(in.readDouble(), in.readDouble()),
                    new CartesianCoordinate(in.readDouble(), in.readDouble()), in.readString(), in.readString(),
                    new Angle(in.readDouble()), new Angle(in.readDouble()), in.readFloat(), in.readInt() == 1,
                    in.readString(), in.readString(), in.readHashMap(Location.class.getClassLoader()));
        }

        @Override
        public Location[] newArray(int size) {
            return new Location[size];
        }
    };
}
