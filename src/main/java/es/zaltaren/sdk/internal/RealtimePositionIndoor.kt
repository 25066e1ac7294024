/*
 * Holds the indoor part of a realtime position: the bearing in degrees, cartesian x and y, and the
 * building and floor identifiers.
 */
package es.zaltaren.sdk.internal

data class RealtimePositionIndoor(@JvmField var cartesianBearingDegrees: Double,
                                  @JvmField var x: Double,
                                  @JvmField var y: Double,
                                  @JvmField var buildingId: String,
                                  @JvmField var floorId: String)
