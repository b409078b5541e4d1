package com.lorlevo;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * Keeps only a running flag; update does no work beyond checking mRunning. ARCore counts as
 * available when its service package is installed.
 */
public class ViewARGoogleARCoreProvider {
    private static final String TAG = "ViewARGoogleARCoreProvider";
    private static final String ARCORE_PACKAGE = "com.google.ar.core";
    private Context mApplicationContext = null;
    private Activity mActivity = null;
    /**
     * Starts false, so update returns at once until resume is called.
     */
    private boolean mRunning = false;

    public ViewARGoogleARCoreProvider(Context applicationContext, Activity activity) {
        mApplicationContext = applicationContext;
        mActivity = activity;
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is not installed. Flags 0 ask
     * for no extra details.
     */
    public static boolean isARCoreAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo(ARCORE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // Without the SDK there is no device check beyond the installed service package.
    public static boolean isARCoreSupported(Context context) {
        return isARCoreAvailable(context);
    }

    public void update() {
        if (mRunning == false) {
            return;
        }
    }

    public void pause() {
        Log.v(TAG, "pause");
        mRunning = false;
    }

    public void resume() {
        Log.v(TAG, "resume");
        mRunning = true;
    }
}
