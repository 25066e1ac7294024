/*
 * Turns each broadcast pose into a listener call on the thread that delivers the broadcast; a
 * broadcast without the extra is ignored.
 */
package es.zaltaren.sdk.internal

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import es.zaltaren.sdk.location.LocationListener
import es.zaltaren.sdk.model.location.Location

/**
 * Hands the positioning engine's poses (the "location" extra) to the listener.
 */
class PoseReceiver(private val listener: LocationListener) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        intent.getParcelableExtra<Location>("location")?.let { listener.onLocationChanged(it) }
    }
}
