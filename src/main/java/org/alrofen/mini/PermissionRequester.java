/*
 * Collects permission names in a static set, then asks the user for those the activity has not yet
 * been granted. Names must be added before requestPermissions runs.
 */
package org.alrofen.mini;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;

public class PermissionRequester {
  public static final String TAG = "PermissionRequester";

  /**
   * A set, so a name added twice is requested once.
   */
  private static HashSet<String> permissions = new HashSet<String>();

  private PermissionRequester() {}

  public static void addPermissionToRequest(String p) {
    permissions.add(p);
  }

  public static void requestPermissions(Activity activity) {
    // Runtime requests exist only from API 23; on older versions nothing is asked.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      ArrayList<String> permsToRequest = new ArrayList<String>();
      for (String p : permissions) {
        if(activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED)
          permsToRequest.add(p);
      }

      if (!permsToRequest.isEmpty()) {
        String[] array = new String[permsToRequest.size()];
        array = permsToRequest.toArray(array);

        Log.d(TAG, "Requesting permissions:");
        for(String s: array)
          Log.d(TAG, s);
        
        // The activity's result callback receives request code 1.
        activity.requestPermissions(array, 1);
      }
    }
  }
}
