/*
 * One model row, with a nullable building and type and a numeric id.
 */
package es.zaltaren.sdk.internal

class ModelAp(@JvmField val buildingId: String?, @JvmField val type: String?, @JvmField val id: Long)
