/*
 * Runs each tracking provider that ViewARMainActivity can create (Wikitude, Vuforia, ARCore,
 * VisionLib and Google Tango) inside Robolectric and checks its setup, per-frame output and
 * lifecycle. The shadow classes below replace the providers' native hooks and Platform.init, so
 * nothing native loads. They record what they see in the static calls map and in wrapped, which
 * the tests then read back. Every test resets static state, starts the activity, asks it for a
 * provider by name, and may bring up the AR view and pause and resume the activity. Results are
 * read from log messages, reflected private fields and the shadow counters.
 */
package com.lorlevo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.os.Binder;
import android.os.Bundle;

import com.wikitude.common.rendering.RenderExtension;
import com.wikitude.tracker.ImageTarget;
import com.wikitude.tracker.InstantTarget;
import com.wikitude.tracker.InstantTracker;

import java.io.File;
import java.lang.reflect.Field;
import java.util.*;
import java.util.stream.Collectors;

import org.alrofen.mini.Platform;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TrackingProvidersTest.Wiki.class, TrackingProvidersTest.Vuf.class, TrackingProvidersTest.Vl.class,
        TrackingProvidersTest.Plat.class, TrackingProvidersTest.Tango.class})
public class TrackingProvidersTest {
    // Call counts keyed by label; static because Robolectric creates the shadow instances itself
    // and the test has no handle on them; cleared in reset.
    static final Map<String, Integer> calls = new HashMap<>();
    // The provider last passed to a shadowed wrapper initializer; it stays null when no Wikitude
    // or VisionLib provider was made, which wikitudeBeforeWebUiWarnsAndMakesNoProvider relies on.
    static Object wrapped;

    static void hit(String k) {
        // The first hit for a key stores 1 and each later hit adds 1.
        calls.merge(k, 1, Integer::sum);
    }

    static int n(String k) {
        // A key never hit reads as 0, so a test can assert that a hook never ran.
        return calls.getOrDefault(k, 0);
    }

    // The texture id 7 returned here is what wikitudeAfterWebUiStarted later finds in the camera
    // manager, and 1920x1080 is the screen aspect used by the projection test.
    @Implements(ViewARWikitudeProvider.class)
    public static class Wiki {
        @Implementation protected static void initializeWikitudeWrapper(ViewARWikitudeProvider p) { wrapped = p; }
        @Implementation protected static int initializeTexture() { hit("texture"); return 7; }
        @Implementation protected static int getScreenResolutionWidth() { return 1920; }
        @Implementation protected static int getScreenResolutionHeight() { return 1080; }
    }

    // Counts the Vuforia native callbacks; the refused-licence test expects neither of them to
    // run.
    @Implements(ViewARVuforiaProvider.class)
    public static class Vuf {
        @Implementation protected void onVuforiaInitializedNative() { hit("vuforiaReady"); }
        @Implementation protected void destroyCameraNative() { hit("destroyCamera"); }
    }

    @Implements(ViewARVisionLibProvider.class)
    public static class Vl {
        @Implementation protected static void initializeVisionLibWrapper(ViewARVisionLibProvider p) { wrapped = p; }
    }

    @Implements(Platform.class)
    public static class Plat {
        @Implementation protected static void init(AssetManager m) { hit("platformInit"); }
    }

    // Each native video call is counted, and the Tango tests treat a rising count as proof that
    // frames are flowing.
    @Implements(ViewARGoogleTangoProvider.class)
    public static class Tango {
        @Implementation protected void setVideoNative() { hit("video"); }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<ViewARMainActivity> ctl;
    private ViewARMainActivity act;

    @Before
    public void reset() throws Exception {
        // These statics outlive a single test, so they are cleared before each activity is built.
        ViewARBaseActivity.mVuforiaIsActive = ViewARBaseActivity.mWikitudeIsActive = false;
        ViewARMainActivity.staticApplicationContext = null;
        ViewARAndroidBridge.sdkBundleId = null;
        calls.clear();
        wrapped = null;
        // Both marker files are present for every test here; with the skip-home marker, launch
        // goes to engine init and leaves the splash page up (see
        // launchStartUrlExtraAndSkipHomeMarker).
        Host.install(app, ViewARAndroidBridge.SCENARIO_CONFIG_FILE);
        Host.install(app, ViewARAndroidBridge.SKIP_HOME_FILE);
    }

    private void start() {
        // setup() drives the activity through create, start and resume before the test touches it.
        ctl = Robolectric.buildActivity(ViewARMainActivity.class).setup();
        act = ctl.get();
    }

    // The host's part: the surface a device creates for the AR view, then the page load.
    private void arView() throws Exception {
        Host.surfaceCreated(act);
        Host.pageLoaded(Host.webView(act, "viewARMainSplashView"));
        // Waits for at least three renderOneFrame calls, so the render loop has repeated rather
        // than run once.
        assertTrue(Host.until(() -> frames() > 2));
    }

    // Activity pause and resume; the AR view renders again.
    private void cycle() throws Exception {
        // The frame count is taken before the pause, so only frames rendered after resume can make
        // the wait succeed.
        int f = frames();
        ctl.pause().resume();
        assertTrue(Host.until(() -> frames() > f));
    }

    static int frames() {
        // Counts only the exact argument-less message, across everything logged under the bridge
        // tag so far in this test.
        return (int) logs(ViewARAndroidBridge.TAG).stream().filter("renderOneFrame[]"::equals).count();
    }

    static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @SuppressWarnings("unchecked")
    static <T> T get(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }

    // Starts the activity, requires that the Wikitude request reports success, and returns the
    // provider instance captured by the Wiki shadow.
    private ViewARWikitudeProvider wikitude() {
        start();
        assertTrue(act.createTrackingProvider("Wikitude"));
        return (ViewARWikitudeProvider) wrapped;
    }

    @Test
    public void vuforiaRefusedLicenceIsLoggedAndLifecycleRuns() throws Exception {
        start();
        arView();
        act.createTrackingProvider("Vuforia");
        assertTrue(ViewARBaseActivity.mVuforiaIsActive);
        assertTrue(logs(ViewARAndroidBridge.TAG).contains("getLicenseForTrackerProvider[Vuforia]"));
        assertTrue(logs("VuforiaProvider").contains("ERROR: could not initialize Vuforia!"));
        cycle();
        ctl.pause().stop().destroy();
        // Both counts are non-negative, so a sum of 0 means each one is 0.
        assertEquals(0, n("vuforiaReady") + n("destroyCamera"));
    }

    @Test
    public void wikitudeAfterWebUiStarted() throws Exception {
        start();
        // A stale entry under the wikitude cache directory; creating the provider must delete it
        // (asserted below).
        File cached = new File(app.getCacheDir(), "wikitude/old");
        cached.getParentFile().mkdirs();
        cached.createNewFile();
        assertNotNull(ViewARMainActivity.staticApplicationContext);
        act.createTrackingProvider("Wikitude");
        ViewARWikitudeProvider p = (ViewARWikitudeProvider) wrapped;
        assertTrue(ViewARBaseActivity.mWikitudeIsActive);
        assertFalse(cached.exists());
        assertEquals(1, n("texture"));
        p.confirmGroundPosition();
        assertTrue(logs("VR").contains("State changed to Tracking. Woohoo!!!"));
        p.setFloorOffset(1.1f);
        // A delta of 0 demands the exact float that was passed in.
        assertEquals(1.1f, ((InstantTracker) get(p, "mInstantTracker")).getDeviceHeightAboveGround(), 0f);
        File targets = new File(app.getFilesDir(), "targets.wtc");
        targets.createNewFile();
        // The target file exists here; wikitudeMissingTargetCollectionReportsError covers the
        // missing-path case.
        p.setConfigFile(targets.getPath());
        p.initializeImageTracking(new String[]{"a"});
        assertTrue(logs("VR").contains("**** Image tracker target loaded"));
        arView();
        p.startSLAM();
        Object sdk = get(p, "mWikitudeSDK");
        // The SDK's private resumed flag follows activity pause and resume.
        ctl.pause();
        assertFalse(get(sdk, "mResumed"));
        ctl.resume();
        assertTrue(get(sdk, "mResumed"));
        RenderExtension r = get(p, "mWikitudeRenderExtension");
        int f = r.getFrameCount();
        assertTrue(Host.until(() -> r.getFrameCount() > f));
        // 7 is the value returned by Wiki.initializeTexture.
        assertEquals(7, (int) get(get(sdk, "mCameraManager"), "mTextureId"));
        ctl.pause().stop().destroy();
        assertFalse(get(sdk, "mResumed"));
    }

    @Test
    public void wikitudeBeforeWebUiWarnsAndMakesNoProvider() {
        // With sdkBundleId set, launch waits on the bundle info form, so staticApplicationContext
        // stays null when Wikitude is requested.
        ViewARAndroidBridge.sdkBundleId = app.getPackageName();
        start();
        act.createTrackingProvider("Wikitude");
        assertNull(wrapped);
        assertFalse(ViewARBaseActivity.mWikitudeIsActive);
        assertTrue(logs("VR").contains("==> Wikitude TrackerProvider not created: staticApplicationContext is null."));
    }

    @Test
    public void wikitudeConfirmGroundPositionToggles() {
        ViewARWikitudeProvider p = wikitude();
        p.confirmGroundPosition();
        p.confirmGroundPosition();
        p.confirmGroundPosition();
        p.stopSLAM();
        String t = "State changed to Tracking. Woohoo!!!", i = "Still waiting for Tracking to happen";
        assertEquals(List.of(t, i, t, i), logs("VR").stream().filter(s -> s.equals(t) || s.equals(i)).collect(Collectors.toList()));
    }

    @Test
    public void wikitudeModelViewMatrixPerIdAndInstantWins() {
        ViewARWikitudeProvider p = wikitude();
        p.initializeImageTracking(new String[]{"a", "b"});
        float[] ma = {1}, mb = {2}, mi = {3};
        for (ImageTarget t : new ImageTarget[]{new ImageTarget("a", ma), new ImageTarget("b", mb)}) {
            p.onImageRecognized(null, t);
            p.onImageTracked(null, t);
        }
        assertArrayEquals(ma, p.getModelViewMatrix("a"), 0f);
        assertArrayEquals(mb, p.getModelViewMatrix("b"), 0f);
        assertNull(p.getModelViewMatrix("c"));
        p.onImageLost(null, new ImageTarget("a", ma));
        assertNull(p.getModelViewMatrix("a"));
        assertArrayEquals(mb, p.getModelViewMatrix("b"), 0f);
        p.onTracked(null, new InstantTarget(mi));
        assertSame(mi, p.getModelViewMatrix("b"));
        p.onTrackingStopped(null);
        assertArrayEquals(mb, p.getModelViewMatrix("b"), 0f);
    }

    @Test
    public void wikitudeFovGivesProjectionAtScreenAspect() {
        ViewARWikitudeProvider p = wikitude();
        p.onFovChanged(90f);
        // f = 1/tan(45 deg) = 1, aspect 1920/1080, near 0.05, far 5000
        float[] m = p.getProjectionMatrix();
        assertEquals(0.5625f, m[0], 1e-6f);
        assertEquals(1f, m[5], 1e-6f);
        assertEquals(-5000.05f / 4999.95f, m[10], 1e-6f);
        assertEquals(-1f, m[11], 0f);
        assertEquals(-500f / 4999.95f, m[14], 1e-6f);
    }

    @Test
    public void wikitudeUpdateGatedBySlamAndPause() throws Exception {
        ViewARWikitudeProvider p = wikitude();
        arView();
        RenderExtension r = get(p, "mWikitudeRenderExtension");
        assertEquals(0, r.getFrameCount());
        p.startSLAM();
        assertTrue(Host.until(() -> r.getFrameCount() > 0));
        p.stopSLAM();
        int stopped = r.getFrameCount();
        Host.runMainLooper();
        assertEquals(stopped, r.getFrameCount());
        p.resume();
        assertTrue(Host.until(() -> r.getFrameCount() > stopped));
        p.pause();
        int paused = r.getFrameCount();
        Host.runMainLooper();
        assertEquals(paused, r.getFrameCount());
    }

    @Test
    public void wikitudeMissingTargetCollectionReportsError() {
        ViewARWikitudeProvider p = wikitude();
        p.setConfigFile("/no/targets.wtc");
        p.initializeImageTracking(new String[]{"a"});
        // The error text carries the path that failed to load.
        assertTrue(logs("VR").contains("**** Unable to load image tracker. Reason: Target collection not found: /no/targets.wtc"));
    }

    @Test
    public void arCoreAnswersFromPackageAndFollowsLifecycle() throws Exception {
        start();
        assertFalse(act.isARCoreSupported());
        act.createTrackingProvider("ARCore");
        assertNull(get(act, "mGoogleARCoreProvider"));
        PackageInfo core = new PackageInfo();
        core.packageName = "com.google.ar.core";
        shadowOf(app.getPackageManager()).installPackage(core);
        assertTrue(act.isARCoreSupported());
        act.createTrackingProvider("ARCore");
        Object made = get(act, "mGoogleARCoreProvider");
        act.createTrackingProvider("ARCore");
        assertSame(made, get(act, "mGoogleARCoreProvider"));
        arView();
        cycle();
        assertEquals(List.of("pause", "resume"), logs("ViewARGoogleARCoreProvider"));
    }

    @Test
    public void visionLibMadeWithPlatformAndFollowsLifecycle() throws Exception {
        start();
        act.createTrackingProvider("VisionLib");
        assertSame(app, Platform.context);
        assertEquals(1, n("platformInit"));
        assertNotNull(wrapped);
        arView();
        cycle();
        assertEquals(List.of("pause", "resume"), logs("ViewARVisionLibProvider"));
    }

    private void tango() {
        // Sets the UseGoogleTango metadata flag on the app's own package info and maps the Tango
        // service component to a Binder, so bindService connects. The main looper is then run to
        // deliver onServiceConnected.
        Bundle md = new Bundle();
        md.putBoolean("UseGoogleTango", true);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = md;
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.projecttango.tango", "com.google.atap.tango.TangoService"), new Binder());
        start();
        Host.runMainLooper();
    }

    @Test
    public void tangoBindsAndRendersAfterBothPermissions() throws Exception {
        tango();
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        assertEquals(List.of("onServiceConnected"), logs("ViewARGoogleTangoProvider"));
        arView();
        assertTrue(n("video") > 0);
        ctl.pause().resume();
        ShadowActivity s = shadowOf(act);
        // Each call pops the next started activity; the set ignores their order.
        assertEquals(Set.of(0, 1), Set.of(s.getNextStartedActivityForResult().requestCode,
                s.getNextStartedActivityForResult().requestCode));
        int before = n("video");
        act.onActivityResult(0, Activity.RESULT_OK, null);
        Host.runMainLooper();
        assertEquals(before, n("video"));
        act.onActivityResult(1, Activity.RESULT_OK, null);
        assertTrue(Host.until(() -> n("video") > before));
        assertTrue(logs("ViewARGoogleTangoProvider").contains("onResume"));
    }

    @Test
    public void tangoCancelledPermissionToastsAndFinishes() {
        tango();
        act.onActivityResult(0, Activity.RESULT_CANCELED, null);
        assertEquals("Motion Tracking Permission Needed!", ShadowToast.getTextOfLatestToast());
        assertTrue(act.isFinishing());
    }
}
