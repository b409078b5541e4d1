package com.lorlevo;

import android.app.Activity;
import android.os.IBinder;
import android.util.Log;

/**
 * Keeps the Tango service binder, the activity and a running flag. The video frame is handed to
 * the engine by the native setVideoNative.
 */
public class ViewARGoogleTangoProvider {
    private static final String TAG = "ViewARGoogleTangoProvider";
    private IBinder mService = null;
    private Activity mActivity = null;
    /**
     * True from onResume until onPause; starts false, before the activity has resumed.
     */
    private boolean mRunning = false;

    /**
     * Stores the binder as given, without checking it for null.
     */
    public void onServiceConnected(IBinder binder) {
        Log.v(TAG, "onServiceConnected");
        mService = binder;
    }

    public void onCreate(Activity activity) {
        mActivity = activity;
    }

    public void onResume() {
        Log.v(TAG, "onResume");
        mRunning = true;
    }

    public void onPause() {
        Log.v(TAG, "onPause");
        mRunning = false;
    }

    /**
     * Implemented in native code, which takes no arguments from this side.
     */
    public native void setVideoNative();
}
