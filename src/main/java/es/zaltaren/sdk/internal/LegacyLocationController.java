/*
 * Turns local broadcasts from the legacy location service into GeofenceListener callbacks, keyed
 * by an integer "command" extra. Command 2 delivers a location, 3 an error and 1 a status code; 0
 * or an unknown command is ignored. The service, listener and context fields are assigned from
 * outside and must be set before stop() runs. stop() stops the service, unregisters the receiver
 * and reports STOPPED.
 */
package es.zaltaren.sdk.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import es.zaltaren.sdk.location.LegacyZaltarenLocationService;
import es.zaltaren.sdk.model.location.Location;

public class LegacyLocationController {

  public static final String TAG = LegacyLocationController.class.getSimpleName();

  public LegacyZaltarenLocationService service;
  public GeofenceListener listener;
  public Context context;
  public LocalBroadcastManager localBroadcastManager;

  public void stop() {
    service.stop();
    // Unregisters through LocalBroadcastManager.getInstance(context), not through the
    // localBroadcastManager field.
    LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);

    if (listener != null) {
      listener.onStatusChanged(GeofenceStatus.STOPPED);
    }
  }

  public final boolean isRunning(){
    return service != null && service.isRunning();
  }

  public BroadcastReceiver receiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // A broadcast without a "command" extra reads as 0 and does nothing.
      int command = intent.getIntExtra("command", 0);
      Location location;
      es.zaltaren.sdk.error.Error error;
      GeofenceStatus geofenceStatus;
      switch (command) {
        case 0:
          // do nothing.
          break;
        case 2:
          // The location is passed on even when the extra is absent and this yields null; only the
          // error case checks for null.
          location = intent.getParcelableExtra("location");
          if (listener != null) {
            listener.onLocationChanged(location);
          }
          break;
        case 3:
          error = intent.getParcelableExtra("error");
          if (error != null &&  listener != null) {
            listener.onError(error);
          }
          break;
        case 1:
          // A missing status reads as 5 and, like 1 or any other code not listed, maps to
          // INITIALIZING.
          int gStatus = intent.getIntExtra("status", 5);
          switch (gStatus) {
            case 0:
              geofenceStatus = GeofenceStatus.STOPPED;
              break;
            case 2:
              geofenceStatus = GeofenceStatus.STARTED;
              break;
            case 3:
              geofenceStatus = GeofenceStatus.NO_OUTDOOR_LOCATION;
              break;
            default:
              geofenceStatus = GeofenceStatus.INITIALIZING;
              break;
          }

          if (listener != null) {
            // STOPPED goes through stop(), which also stops the service, unregisters this receiver
            // and reports STOPPED itself. With no listener set, a STOPPED status changes nothing.
            if (geofenceStatus == GeofenceStatus.STOPPED) {
              stop();
            } else {
              listener.onStatusChanged(geofenceStatus);
            }
          }
          break;
      }
    }
  };
}
