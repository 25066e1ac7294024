/*
 * Holds one shared broadcast manager; reading it before it is assigned throws.
 */
package es.zaltaren.sdk.internal

import androidx.localbroadcastmanager.content.LocalBroadcastManager

object LocalBroadcastHolder {
    lateinit var broadcastManager: LocalBroadcastManager
}
