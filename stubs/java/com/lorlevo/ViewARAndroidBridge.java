// Stand-in for the native AR engine's Java face (renderer, scenario loader, model store), which
// is not part of this project. It keeps what the app hands it, answers from that state and logs
// every engine call with its arguments under the tag "ViewAREngine", so a run can read them.
package com.lorlevo;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;

import java.io.File;
import java.util.Arrays;

public class ViewARAndroidBridge {

    public static final String TAG = "ViewAREngine";
    /** Scenario config that counts as pre-installed, under files/ViewarRoot/. */
    public static final String SCENARIO_CONFIG_FILE = "scenarioConfig.json";
    /** Marker under files/ViewarRoot/ that makes the app skip its home page. */
    public static final String SKIP_HOME_FILE = "skipHome";

    /** Bundle id of the SDK build itself; null matches no id. */
    public static String sdkBundleId = null;
    public static String customMailSubject = "";
    public static String customMailText = "";
    public static String configuredOrientation = "";
    public static boolean gyroscopeRotation = false;

    private static Context sMainActivityContext;
    private static ViewARBaseActivity sDelegate;
    private static String sStartURL;
    private static String[] sEnvironmentInfo;
    private static String[] sSettings;

    private static void log(String call, Object... args) {
        Log.d(TAG, call + Arrays.deepToString(args));
    }

    private static File rootFile(String name) {
        return new File(new File(sMainActivityContext.getFilesDir(), "ViewarRoot"), name);
    }

    public static void setMainActivityContext(Context context) {
        log("setMainActivityContext", context);
        sMainActivityContext = context;
    }

    public static Context getMainActivityContext() {
        return sMainActivityContext;
    }

    public static void setDelegate(ViewARBaseActivity delegate) {
        log("setDelegate", delegate);
        sDelegate = delegate;
    }

    public static void setStartURL(String url) {
        log("setStartURL", url);
        sStartURL = url;
    }

    public static String getStdHomeFilename() {
        return sStartURL != null ? sStartURL : "index.html";
    }

    public static void setEnvironmentInfo(String bundleId, String version, String debugIP, boolean isTablet) {
        log("setEnvironmentInfo", bundleId, version, debugIP, isTablet);
        sEnvironmentInfo = new String[]{bundleId, version, debugIP, String.valueOf(isTablet)};
    }

    public static void saveSettingsPersistent(String bundleId, String version, String debugIP) {
        log("saveSettingsPersistent", bundleId, version, debugIP);
        sSettings = new String[]{bundleId, version, debugIP};
    }

    public static boolean verifyBundleInfo(String bundleId, String version) {
        log("verifyBundleInfo", bundleId, version);
        return bundleId != null && !bundleId.isEmpty() && version != null && !version.isEmpty();
    }

    public static boolean isSdkBundleId(String bundleId) {
        return bundleId != null && bundleId.equals(sdkBundleId);
    }

    public static void initWrapper() {
        log("initWrapper");
    }

    public static void registerDownloadListener() {
        log("registerDownloadListener");
    }

    public static void unregisterDownloadListener() {
        log("unregisterDownloadListener");
    }

    /**
     * Calls holder.name(boolean) with whether a scenario config is pre-installed.
     */
    public static void prepareScenarioConfig(Object holder, String name) {
        boolean installed = rootFile(SCENARIO_CONFIG_FILE).isFile();
        log("prepareScenarioConfig", name, installed);
        try {
            holder.getClass().getMethod(name, boolean.class).invoke(holder, installed);
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "prepareScenarioConfig: no callback " + name, e);
        }
    }

    public static void prepareAppResources() {
        log("prepareAppResources");
    }

    public static void prepareAppFiles() {
        log("prepareAppFiles");
    }

    public static String updateConfiguredOrientation() {
        return configuredOrientation;
    }

    public static boolean skipHomeFileExists() {
        return rootFile(SKIP_HOME_FILE).exists();
    }

    public static String getLicenseForTrackerProvider(String name) {
        log("getLicenseForTrackerProvider", name);
        return "";
    }

    public static String getCustomMailSubject() {
        return customMailSubject;
    }

    public static String getCustomMailText() {
        return customMailText;
    }

    public static boolean getGyroscopeRotation() {
        return gyroscopeRotation;
    }

    public static void initEngine(ViewARBaseActivity host, AssetManager assets, String filesDir) {
        log("initEngine", host, assets, filesDir);
    }

    public static void initRenderWindow(Surface surface, AssetManager assets) {
        log("initRenderWindow", surface, assets);
    }

    public static void termRenderWindow() {
        log("termRenderWindow");
    }

    public static void renderOneFrame() {
        log("renderOneFrame");
    }

    public static void lifeCycleResume() {
        log("lifeCycleResume");
    }

    public static void lifeCycleResumeStarted() {
        log("lifeCycleResumeStarted");
    }

    public static void lifeCycleResumeCompleted() {
        log("lifeCycleResumeCompleted");
    }

    public static boolean onTouchEvent(MotionEvent event) {
        log("onTouchEvent", event.getAction(), event.getX(), event.getY());
        return true;
    }

    public static boolean onKeyEvent(int keyCode, int unicodeChar, boolean down) {
        log("onKeyEvent", keyCode, unicodeChar, down);
        return true;
    }

    public static void onBackPressed() {
        log("onBackPressed");
    }

    public static void onConfigurationChange(String orientation) {
        log("onConfigurationChange", orientation);
    }

    public static void notifyDevicePermission(String permission, boolean granted) {
        log("notifyDevicePermission", permission, granted);
    }

    public static void activateStage(String stage) {
        log("activateStage", stage);
    }

    public static void switchMode(String mode) {
        log("switchMode", mode);
    }

    public static void loadAssemblyPart(String id, String version, String type) {
        log("loadAssemblyPart", id, version, type);
    }

    public static void forceLoadModel(String id, String version, String type, String targetContainerId) {
        log("forceLoadModel", id, version, type, targetContainerId);
    }

    public static void removeAssembly(String id) {
        log("removeAssembly", id);
    }

    public static void onCompassEvent(float heading) {
        log("onCompassEvent", heading);
    }

    public static void onGyroscopeEvent(float x, float y, float z, float w, long timestamp) {
        log("onGyroscopeEvent", x, y, z, w, timestamp);
    }

    public static void onGPSEvent(float latitude, float longitude, float altitude, float accuracy) {
        log("onGPSEvent", latitude, longitude, altitude, accuracy);
    }
}
