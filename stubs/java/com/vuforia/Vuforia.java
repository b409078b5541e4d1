// Stand-in for the closed Vuforia SDK, for running this project without it. It always refuses
// the licence key, so Vuforia never initializes.
package com.vuforia;

import android.app.Activity;

public class Vuforia {
    public static final int GL_20 = 1;
    public static final int INIT_LICENSE_ERROR = -1;

    public static void setInitParameters(Activity activity, int flags, String licenseKey) {
    }

    public static int init() {
        return INIT_LICENSE_ERROR;
    }

    public static boolean isInitialized() {
        return false;
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    public static void deinit() {
    }
}
