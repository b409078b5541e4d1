/*
 * Returns the paths of the app's external cache and files directories, creating each one first if
 * it is missing. Both read the shared Platform.context, which must be set beforehand.
 */
package org.alrofen.mini;

import android.util.Log;

import java.io.File;

public class FileManager {
	
    public static final String TAG = "Platform::FileManager";

    /**
     * False only when the directory is absent and mkdirs fails.
     */
    private static boolean ensureDirectory(File dir)
    {
        if (!dir.exists()) {
            if (!dir.mkdirs())
            {
                Log.e(TAG, "Problem creating folder");
                return false;
            }
        }
        return true;
    }

    //returns the app's external cache directory
    public static String cacheDir()
    {
      File dir = Platform.context.getExternalCacheDir();
       ensureDirectory(dir);
        return dir.toString();
    }

    //returns $ANDROID_SDCARD/Android/data/<pkg>/files/
    public static String dataDir()
    {
      File dir = Platform.context.getExternalFilesDir(null);
        ensureDirectory(dir);
        return dir.toString();
    }
}
