/*
 * Static entry object: init hands the Context to ServiceLocator, and configuration and getDeviceID
 * then read the state it set up, so both need init to have run first.
 */
package es.zaltaren.sdk

import android.content.Context
import es.zaltaren.sdk.internal.ServiceLocator
import kotlin.random.Random

/**
 * The SDK's entry point. init must run before any other call.
 */
object ZaltarenSdk {

    @JvmStatic
    fun init(context: Context) {
        ServiceLocator.init(context)
    }

    @JvmStatic
    fun configuration(): Configuration = ServiceLocator.configuration

    /**
     * The id of this device, made once and kept across starts. It fits in 32 bits, so that a
     * beacon's major and minor can carry it.
     */
    @JvmStatic
    fun getDeviceID(): Long {
        val preferences = ServiceLocator.preferences
        var id = preferences.getLong("device_id", 0L)
        // 0 means unset: nextInt(1, Int.MAX_VALUE) draws from 1 to 2147483646, so a stored id is
        // never 0 and is kept from then on.
        if (id == 0L) {
            id = Random.nextInt(1, Int.MAX_VALUE).toLong()
            preferences.edit().putLong("device_id", id).apply()
        }
        return id
    }
}
