/*
 * Pairs a building identifier with its snr float, as Java fields.
 */
package es.zaltaren.sdk.internal

class ClosestBuildingInfo(@JvmField val buildingIdentifier: String, @JvmField val snr: Float)
