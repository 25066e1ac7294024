/*
 * A building id with bleList and wifiList Ap entries, each a Long.
 */
package es.zaltaren.sdk.internal

class BuildingAps(val buildingId: String, val bleList: List<Ap>, val wifiList: List<Ap>) {
    class Ap(val identifier: Long)
}
