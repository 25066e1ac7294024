/*
 * start registers for GPS fixes, which are delivered on the main thread, and every fix overwrites
 * googleLocation. stop unregisters the same listener, and the stored fix is kept.
 */
package es.zaltaren.sdk.internal

import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper

/**
 * Keeps the last GPS fix that Android's LocationManager delivered.
 */
class GpsLocationProvider(private val context: Context) : LocationListener {
    /**
     * Null until the first fix arrives; after that it always holds the newest fix.
     */
    var googleLocation: Location? = null

    /**
     * Looked up from the context on every access rather than stored.
     */
    private val locationManager: LocationManager
        get() = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    fun start() {
        try {
            // Asks for a fix at most once every 1000 ms with no minimum distance, so a device that
            // is not moving still gets updates.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0f, this, Looper.getMainLooper())
        } catch (e: SecurityException) {
            // Without location permission the provider logs the refusal and stays idle instead of
            // throwing to the caller.
            Logger.log("GPS updates are not permitted: ${e.message}")
        }
    }

    fun stop() {
        locationManager.removeUpdates(this)
    }

    override fun onLocationChanged(location: Location) {
        googleLocation = location
    }
}
