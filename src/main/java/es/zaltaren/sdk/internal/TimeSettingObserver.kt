/*
 * Registers itself in its constructor for changes to the global AUTO_TIME setting and forwards
 * each change to an optional listener on the main thread.
 */
package es.zaltaren.sdk.internal

import android.content.Context
import android.database.ContentObserver
import android.os.Handler
import android.os.Looper
import android.provider.Settings

/**
 * Watches the automatic time setting and tells its listener each time it changes.
 */
class TimeSettingObserver(context: Context) : ContentObserver(Handler(Looper.getMainLooper())) {
    @JvmField
    var listener: TimeChangeListener? = null

    init {
        context.contentResolver.registerContentObserver(Settings.Global.getUriFor(Settings.Global.AUTO_TIME), false, this)
    }

    override fun onChange(selfChange: Boolean) {
        listener?.onTimeSettingChecked()
    }

    fun interface TimeChangeListener {
        fun onTimeSettingChecked()
    }
}
