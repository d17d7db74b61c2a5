/*
 * Reports the outcome of a geofence add request in the log under the MMM_LIBRARY tag, with the
 * numeric status code in the warning, and then hands control back to the manager.
 */
package com.draderen.library.geofence;

import android.util.Log;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

/**
 * Logs the result of adding geofences and calls clearGeofenceState on success and on failure
 * alike.
 */
class AddCallback implements ResultCallback {
  final GeofenceManager manager;

  AddCallback(GeofenceManager manager) {
    this.manager = manager;
  }

  @Override
  public void onResult(Result result) {
    // The cast throws ClassCastException if the result is not a Status.
    onMonitorResult((Status) result);
  }

  /**
   * Takes a Status directly, so a caller that already holds one can skip the cast in onResult.
   */
  public void onMonitorResult(Status status) {
    if (status.isSuccess()) {
      Log.d("MMM_LIBRARY", "Started monitoring regions");
    } else {
      String str = "MMM_LIBRARY";
      StringBuilder sb = new StringBuilder();
      sb.append("Monitoring regions failed: ");
      sb.append(status.getStatusCode());
      Log.w(str, sb.toString());
    }
    this.manager.clearGeofenceState();
  }
}
