/*
 * Reports whether the app holds location permission. Either coarse or fine location being granted
 * is enough.
 */
package es.zaltaren.sdk.internal;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class LocationPermissionChecker {

  public final Context context;

  public LocationPermissionChecker(Context context) {
    this.context = context;
  }

  public boolean hasLocationPermission() {
    // Coarse is checked first; the fine check runs only when coarse is not granted.
    return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
      ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
  }
}
