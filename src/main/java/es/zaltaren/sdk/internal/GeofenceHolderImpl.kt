package es.zaltaren.sdk.internal

/**
 * Holds the positioning controller in a field that Java code can read directly.
 */
class GeofenceHolderImpl(@JvmField val manager: PositioningController) : GeofenceHolder
