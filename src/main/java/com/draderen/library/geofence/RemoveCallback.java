/*
 * Reports the outcome of a geofence removal request in the log under the MMM_LIBRARY tag, with the
 * numeric status code in the warning. It then lets the manager go on to add geofences.
 */
package com.draderen.library.geofence;

import android.util.Log;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

/**
 * Logs the result of removing geofences and calls continueGeofenceAdd on success and on
 * failure alike.
 */
class RemoveCallback implements ResultCallback {
  final GeofenceManager manager;

  RemoveCallback(GeofenceManager manager) {
    this.manager = manager;
  }

  @Override
  public void onResult(Result result) {
    // Throws ClassCastException if the result is not a Status.
    onRemoveResult((Status) result);
  }

  /**
   * Accepts a Status directly, so a caller that already holds one can bypass onResult.
   */
  public void onRemoveResult(Status status) {
    if (status.isSuccess()) {
      Log.d("MMM_LIBRARY", "Stopped monitoring regions");
    } else {
      String str = "MMM_LIBRARY";
      StringBuilder sb = new StringBuilder();
      sb.append("Removing regions failed: ");
      sb.append(status.getStatusCode());
      Log.w(str, sb.toString());
    }
    this.manager.continueGeofenceAdd();
  }
}
