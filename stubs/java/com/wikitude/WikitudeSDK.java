// Stand-in for the closed Wikitude SDK, for running this project without it.
// The licence key is accepted without any check.
package com.wikitude;

import android.content.Context;

import com.wikitude.camera.CameraManager;
import com.wikitude.common.rendering.RenderExtension;
import com.wikitude.common.util.SDKBuildInformation;
import com.wikitude.rendering.ExternalRendering;
import com.wikitude.tracker.TrackerManager;

import java.io.File;

public class WikitudeSDK {
    private final ExternalRendering mExternalRendering;
    private final CameraManager mCameraManager = new CameraManager();
    private final TrackerManager mTrackerManager = new TrackerManager();
    private boolean mResumed = false;

    public WikitudeSDK(ExternalRendering externalRendering) {
        mExternalRendering = externalRendering;
    }

    /**
     * Only hands a new RenderExtension to the renderer; the contexts and the configuration,
     * licence key included, are ignored, unlike in the Wikitude SDK.
     */
    public void onCreate(Context applicationContext, Context activityContext, NativeStartupConfiguration configuration) {
        mExternalRendering.onRenderExtensionCreated(new RenderExtension());
    }

    public void onResume() {
        mResumed = true;
    }

    public void onPause() {
        mResumed = false;
    }

    public void onDestroy() {
        mResumed = false;
    }

    public CameraManager getCameraManager() {
        return mCameraManager;
    }

    public TrackerManager getTrackerManager() {
        return mTrackerManager;
    }

    /**
     * A fixed string here, not the SDK's real version.
     */
    public static String getSDKVersion() {
        return "stand-in";
    }

    public static SDKBuildInformation getSDKBuildInformation() {
        return new SDKBuildInformation();
    }

    public static void deleteRootCacheDirectory(Context context) {
        deleteRecursively(new File(context.getCacheDir(), "wikitude"));
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}
