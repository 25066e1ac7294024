/*
 * Values passed to LocationListener.onStatusChanged during a location request.
 */
package es.zaltaren.sdk.location

enum class LocationStatus {
    INITIALIZING,
    CALCULATING,
    DOWNLOADING_MODEL,
    MODEL_READY,
    STARTING_SENSORS,
    COMPASS_CALIBRATION_NEEDED,
    USER_NOT_IN_BUILDING
}
