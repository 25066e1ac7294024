/*
 * Holds one realtime row: an id, user, session and time, the location fields, an optional indoor
 * part and an outdoor part that is always present. RealtimeDaoImpl binds these fields by position
 * into the realtime table. The companion's create gives each new position a random UUID as its id,
 * so two calls with the same location still yield two distinct rows.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.model.location.Location
import java.util.UUID

/**
 * A row of the realtime table. yaw is stored as bearingDegrees; an indoor position has its indoor
 * part, and every position its outdoor part (closest building and its distance, stored as snr).
 */
class RealtimePosition(
    @JvmField val id: String,
    @JvmField val userEmail: String,
    @JvmField val sessionId: Long,
    @JvmField val timestamp: Long,
    @JvmField val provider: String,
    @JvmField val deviceId: String,
    @JvmField val latitude: Double,
    @JvmField val longitude: Double,
    @JvmField val accuracy: Double,
    @JvmField val yaw: Double,
    @JvmField val bearingRadians: Double,
    @JvmField val quality: String,
    @JvmField val bearingQuality: String,
    @JvmField val indoor: RealtimePositionIndoor?,
    @JvmField val outdoor: ClosestBuildingInfo
) {
    /**
     * The -1 fills snr when outdoor is omitted; JvmOverloads also gives Java a four-argument
     * create without outdoor.
     */
    companion object {
        /**
         * Without outdoor information the location's own building stands as the closest one.
         */
        @JvmStatic
        @JvmOverloads
        fun create(email: String, sessionId: Long, location: Location, indoor: RealtimePositionIndoor?,
                   outdoor: ClosestBuildingInfo? = null) = RealtimePosition(UUID.randomUUID().toString(), email, sessionId,
            location.time, location.provider, location.deviceId, location.coordinate.latitude,
            location.coordinate.longitude, location.accuracy.toDouble(), location.bearing.degrees(),
            location.bearing.radians, location.quality, location.bearingQuality, indoor,
            outdoor ?: ClosestBuildingInfo(location.buildingIdentifier, -1f))
    }
}
