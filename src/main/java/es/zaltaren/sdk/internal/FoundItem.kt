package es.zaltaren.sdk.internal

/**
 * A building or POI found for a realtime position; realtimePositionId is that position's id.
 */
class FoundItem(
    @JvmField val id: String,
    @JvmField val type: String,
    @JvmField val latitude: Double,
    @JvmField val longitude: Double,
    @JvmField val x: Double?,
    @JvmField val y: Double?,
    @JvmField val realtimePositionId: String
)
