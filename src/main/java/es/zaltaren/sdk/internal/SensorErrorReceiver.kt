/*
 * Bridges broadcast intents to a LocationListener's error callback; its location and status
 * callbacks are not used here.
 */
package es.zaltaren.sdk.internal

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import es.zaltaren.sdk.error.Error
import es.zaltaren.sdk.location.LocationListener

/**
 * Hands the sensors' errors (the "error" extra) to the listener.
 */
class SensorErrorReceiver(private val listener: LocationListener) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // An intent that lacks the extra, or carries null there, is dropped without reaching the
        // listener.
        intent.getParcelableExtra<Error>("error")?.let { listener.onError(it) }
    }
}
