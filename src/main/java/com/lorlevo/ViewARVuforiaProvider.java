/*
 * Initializes Vuforia and ties its lifecycle and the camera to the hosting activity.
 * initializeVuforia sets the init parameters, calls Vuforia.init repeatedly until it leaves the 0
 * to 99 range, and on success notifies native code and marks the provider active. resumeVuforia
 * and pauseVuforia forward lifecycle events to Vuforia and switch the native camera only when the
 * active flag calls for it, and uninitializeVuforia destroys the camera before deinitializing.
 */
package com.lorlevo;

import android.app.Activity;
import android.util.Log;

import com.vuforia.Vuforia;

public class ViewARVuforiaProvider {
    private Activity mParentActivity;
    private String mLicense;
    /**
     * True while the camera is running; it also guards pause and resume from repeating native
     * camera calls.
     */
    private boolean mActive;

    public ViewARVuforiaProvider(Activity activity) {
        mParentActivity = activity;
        mLicense = "YOUR_VUFORIA_LICENSE_KEY";
        mActive = false;
    }

    public void initializeVuforia(String license) {
        // Returns at once if Vuforia is already initialized, so repeated calls do not initialize
        // it twice.
        if (Vuforia.isInitialized()) {
            return;
        }

        // The license passed in replaces the one set in the constructor only when it is not empty.
        if (!license.isEmpty()) {
            mLicense = license;
        }

        Vuforia.setInitParameters(mParentActivity, Vuforia.GL_20, mLicense);

        int result;
        // init is called again while it returns 0 to 99; a negative result or one of 100 or more
        // ends the loop.
        do {
            result = Vuforia.init();
        } while (result >= 0 && result < 100);

        // Success is any final result above 0, so only 100 or more; a negative result is logged as
        // a failure.
        if (result > 0) {
            onVuforiaInitializedNative();
            mActive = true;
        } else {
            Log.e("VuforiaProvider", "ERROR: could not initialize Vuforia!");
        }
    }

    private native void onVuforiaInitializedNative();

    public void uninitializeVuforia() {
        if (Vuforia.isInitialized()) {
            destroyCamera();
            Vuforia.deinit();
        }
    }

    public void resumeVuforia() {
        Vuforia.onResume();

        // Vuforia resumes first; the camera is resumed only if the provider is inactive, so a
        // resume right after initialization leaves it alone.
        if (!mActive) {
            resumeCamera();
            mActive = true;
        }
    }

    public void pauseVuforia() {
        if (mActive) {
            pauseCamera();
            mActive = false;
        }

        // The camera is paused before Vuforia itself, the reverse of resumeVuforia's order.
        Vuforia.onPause();
    }

    public void destroyCamera() { destroyCameraNative(); }

    public void resumeCamera() {
        resumeCameraNative();
    }

    public void pauseCamera() {
        pauseCameraNative();
    }

    private native void destroyCameraNative();
    private native void resumeCameraNative();
    private native void pauseCameraNative();
}
