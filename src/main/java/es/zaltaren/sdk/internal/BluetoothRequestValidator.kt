package es.zaltaren.sdk.internal

import es.zaltaren.sdk.error.Error
import es.zaltaren.sdk.location.LocationRequest

class BluetoothRequestValidator : LocationRequestValidator {

    /**
     * A request is rejected only when it uses BLE alone, location is off, Bluetooth is off and
     * auto-enable is off.
     */
    override fun isSupported(locationRequest: LocationRequest): Boolean {
        val canUseBle = locationRequest.useBle()
        return !canUseBle || locationRequest.useWifi() || locationRequest.useGps()
            || ErrorFactory.isLocationEnabled()
            || (locationRequest.autoEnableBleDuringPositioning() || ErrorFactory.isBluetoothEnabled());
    }

    override fun getError(): Error {
        return ErrorFactory.create(
            8013,
             "Bluetooth must be enabled to scan BLE"
        );
    }
}
