/*
 * Tracks a running flag and video texture ids for a vision library wrapper reached through native
 * code. The constructor stores the contexts, activity and license key, registers itself with the
 * native wrapper, then sets up the texture ids. start, restart and resume set the running flag and
 * stop and pause clear it; update returns at once when it is clear.
 */
package com.lorlevo;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class ViewARVisionLibProvider {
    private static final String TAG = "ViewARVisionLibProvider";
    private Context mApplicationContext = null;
    private Context mActivityContext = null;
    private Activity mActivity = null;
    private boolean mRunning = false;
    private String mLicenseKey = "";
    private int mVideoTextureId = 0;
    private int mInitialVideoTextureId = 0;
    private Boolean mIsTracking;

    public ViewARVisionLibProvider(Context applicationContext, Context activityContext, Activity activity, String licenseKey) {
        mApplicationContext = applicationContext;
        mActivityContext = activityContext;
        mActivity = activity;
        mLicenseKey = licenseKey;
        // Registers this instance with native code before the texture ids are set up.
        initializeVisionLibWrapper(this);
        initializeVisionLib(mVideoTextureId);
    }

    public void onResume() {
        // With the initial id of 1 set by initializeVisionLib, this makes the current id 0.
        mVideoTextureId = mInitialVideoTextureId - 1;
    }

    public void onPause() {

    }

    public void initializeVisionLib(int InVideoTextureId) {
        // Both ids are set to 1 whatever id is passed in.
        mVideoTextureId = 1;
        mInitialVideoTextureId = mVideoTextureId;
    }

    public void update() {
        // When the provider is not running, update returns at once.
        if (mRunning == false) {
            return;
        }
    }

    public void onDestroy() {

    }

    public void restartSLAM() {
        Log.v(TAG, "restartSLAM");
        mRunning = true;

    }

    public void startSLAM() {
        Log.v(TAG, "startSLAM");
        mRunning = true;
    }

    public void stopSLAM() {
        Log.v(TAG, "stopSLAM");
        mRunning = false;
    }

    public void pause() {
        Log.v(TAG, "pause");
        mRunning = false;
    }

    public void resume() {
        Log.v(TAG, "resume");
        mRunning = true;
    }

    private static native void initializeVisionLibWrapper(ViewARVisionLibProvider viewARVisionLibProvider);
}
