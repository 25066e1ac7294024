/*
 * Forwards time-setting checks from a TimeSettingObserver to an optional listener, but only while
 * the device's automatic time setting reads 0 (off).
 */
package es.zaltaren.sdk.internal;

import android.content.Context;
import android.provider.Settings;

public class AutoTimeMonitor implements TimeSettingObserver.TimeChangeListener {

  public Context context;
  public TimeSettingObserver.TimeChangeListener listener;
  public TimeSettingObserver observer;

  public AutoTimeMonitor(Context context) {
    this.context = context;
    observer = new TimeSettingObserver(context);
    // Registers this monitor as the observer's only callback, so every check the observer reports
    // arrives in onTimeSettingChecked.
    observer.listener = this;
  }

  @Override
  public void onTimeSettingChecked() {
    // A missing setting defaults to 0, so it is treated as off and forwarded.
    if (Settings.System.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME, 0) == 0 && this.listener != null) {
      this.listener.onTimeSettingChecked();
    }
  }
}
