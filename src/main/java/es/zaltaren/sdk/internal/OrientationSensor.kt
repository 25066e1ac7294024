/*
 * Holds the default rotation-vector sensor and an optional listener; stopListening unregisters
 * that listener if one is set, then clears it.
 */
package es.zaltaren.sdk.internal

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager

class OrientationSensor(private val context: Context) {
    private val sensorManager: SensorManager =
        context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    /**
     * Null on devices that have no rotation-vector sensor.
     */
    private val sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)
    private var listener: RotationVectorListener? = null;

    fun stopListening() {
        listener?.let {
            sensorManager.unregisterListener(it)
        }
        listener = null
    }
}
