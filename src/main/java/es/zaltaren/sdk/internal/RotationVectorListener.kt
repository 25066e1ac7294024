/*
 * Satisfies the sensor listener interface but ignores every reading and accuracy change.
 */
package es.zaltaren.sdk.internal

import android.hardware.Sensor
import android.hardware.SensorEventListener

class RotationVectorListener : SensorEventListener {
    override fun onSensorChanged(event: android.hardware.SensorEvent) {}

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}
}
