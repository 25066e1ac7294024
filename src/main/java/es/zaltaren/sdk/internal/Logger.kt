/*
 * Writes debug logs, using "positioning" as the tag unless a type is given.
 */
package es.zaltaren.sdk.internal

import android.util.Log

object Logger {
    @JvmStatic
    @JvmOverloads
    fun log(message: String, type: String = "positioning") {
        Log.d(type, message)
    }
}
