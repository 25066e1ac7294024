/*
 * Looks up the device's default gyroscope, magnetometer, accelerometer, light and pressure sensors
 * once, at construction. getDefaultSensor returns null for a sensor the device lacks, so each
 * field may be null. hasGyroscope comes from the package manager's feature list, separately from
 * the gyroscope lookup. sensorListener is not set here.
 */
package es.zaltaren.sdk.internal;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;

public class SensorProvider {

  public final Sensor gyroscope, pressure, magnetometer, accelerometer, light;
  public final SensorManager sensorManager;
  public boolean hasGyroscope;
  public SensorListener sensorListener;

  public SensorProvider(Context context) {
    PackageManager packageManager = context.getPackageManager();
    hasGyroscope = packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE);

    sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
    magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    light = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
    pressure = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
  }

}
