/*
 * The positioning data for a building, whose calibration data may be absent.
 */
package es.zaltaren.sdk.internal

class PositionData(val calibrationData: CalibrationData?)
