/*
 * Keeps the mutable state of one positioning run: the run state, the request, the building's
 * positioning data and a timestamp. A main-thread runnable flips the state to STARTED when it
 * runs, and a broadcast receiver overwrites the request. stop() sets STOPPED before cancelling the
 * runnable and unregistering the receiver.
 */
package es.zaltaren.sdk.v1

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import es.zaltaren.sdk.internal.PositionData
import es.zaltaren.sdk.internal.RequestState
import es.zaltaren.sdk.location.LocationRequest

/**
 * The running positioning session: the request it serves and the positioning data of its building.
 * The request is replaced by each UPDATE_LOCATION_REQUEST broadcast while the session is registered.
 */
class LocationSession(context: Context) {
    var state = RequestState.STOPPED
    var timestamp: Long = 0
    /**
     * Reading request or positionData before they are assigned throws, as both are lateinit.
     */
    lateinit var request: LocationRequest
    lateinit var positionData: PositionData
    var registerForUpdates = false
    val broadcastManager: LocalBroadcastManager = LocalBroadcastManager.getInstance(context)
    val handler = Handler(Looper.getMainLooper())
    val updateRunnable = Runnable { state = RequestState.STARTED }
    val updateRequestReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The cast throws if the intent carries no LocationRequest under that key.
            request = intent.getSerializableExtra("es.zaltaren.sdk.EXTRA_LOCATION_REQUEST") as LocationRequest
        }
    }

    fun stop() {
        state = RequestState.STOPPED
        // Removing a posted updateRunnable keeps it from setting STARTED again after the stop, and
        // unregistering ends further request swaps.
        handler.removeCallbacks(updateRunnable)
        broadcastManager.unregisterReceiver(updateRequestReceiver)
    }
}
