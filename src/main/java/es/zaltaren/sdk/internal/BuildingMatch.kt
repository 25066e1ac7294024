/*
 * Pairs a possibly null building id with a count of matches.
 */
package es.zaltaren.sdk.internal

class BuildingMatch(@JvmField val buildingId: String?, @JvmField val matches: Int)
