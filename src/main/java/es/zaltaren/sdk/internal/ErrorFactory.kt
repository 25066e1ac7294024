/*
 * Builds SDK errors, with 8000 as the generic code, and collects small helpers for system checks,
 * rounding and building distance. roundTo goes through the decimal text of the double, so
 * roundTo(2, 1.005) gives 1.01.
 */
package es.zaltaren.sdk.internal

import android.bluetooth.BluetoothManager
import android.content.Context
import android.location.Location
import android.location.LocationManager
import es.zaltaren.sdk.error.Error
import es.zaltaren.sdk.model.cartography.Building
import java.math.BigDecimal
import java.math.RoundingMode

object ErrorFactory {
    fun create(code: Int, message: String) = Error(code, message)

    fun createGeneric(message: String) = Error(8000, message)

    /**
     * Wraps an error that has no meaning of its own here; its code is kept in the message.
     */
    fun fromError(error: Error) = Error(8000, "${error.code}: ${error.message}")

    /**
     * Asks LocationManager whether location is on as a whole, not whether any single provider is.
     */
    fun isLocationEnabled(): Boolean =
        (ServiceLocator.context.getSystemService(Context.LOCATION_SERVICE) as LocationManager).isLocationEnabled

    /**
     * A device with no Bluetooth adapter gives a null adapter and so reports false.
     */
    fun isBluetoothEnabled(): Boolean =
        (ServiceLocator.context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter?.isEnabled == true

    /**
     * Rounds half up to the given number of decimals.
     */
    fun roundTo(decimals: Int, value: Double): Double =
        BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).toDouble()

    /**
     * Geodesic distance in metres from the building's centre to the location; NaN without a building.
     */
    fun distance(building: Building?, location: Location): Float {
        building ?: return Float.NaN
        // One slot is enough, because distanceBetween writes the distance at index 0 and puts
        // bearings only into longer arrays.
        val result = FloatArray(1)
        Location.distanceBetween(building.center.latitude, building.center.longitude, location.latitude,
            location.longitude, result)
        return result[0]
    }
}
