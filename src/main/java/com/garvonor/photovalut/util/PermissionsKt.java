/*
 * Thin wrappers that check or request a single runtime permission.
 */
package com.garvonor.photovalut.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public final class PermissionsKt {

  public static final boolean hasPermission(Context receiver, String permission) {
    return ContextCompat.checkSelfPermission(receiver, permission)
      == PackageManager.PERMISSION_GRANTED;
  }

  /**
   * The code is handed back with the result in the activity's onRequestPermissionsResult, so
   * callers use it to match the answer to the request.
   */
  public static final void requestPermission(Activity receiver, String permission, int code) {
    ActivityCompat
      .requestPermissions(receiver, new String[] { permission },
        code);
  }
  
}
