/*
 * The states of geofencing, which PositioningController reports to its listener as STARTED and
 * STOPPED.
 */
package es.zaltaren.sdk.internal

enum class GeofenceStatus { STOPPED, INITIALIZING, STARTED, NO_OUTDOOR_LOCATION }
