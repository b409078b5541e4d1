/*
 * Drives ViewARMainActivity through Robolectric from launch to destroy, grouped by job. The jobs
 * are launch and home page, launch by link, the bundle info form, web UI links, the AR view,
 * screenshots and mail, and engine callbacks. Engine calls are observed as messages logged under
 * the bridge tag, page changes through the splash WebView's last loaded URL, and other activities
 * through the shadow's started-intent queue. reset clears the static bridge and activity state
 * that would otherwise carry from one test to the next. The helpers home and arView build on
 * start, so later tests begin from a loaded home page or a running AR view.
 */
package com.lorlevo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Context;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class ViewARMainActivityTest {
    /**
     * The page loaded before the home page; a test that still sees it knows the home page was
     * never loaded.
     */
    private static final String SPLASH = "file:///android_asset/loading.html";
    private final Context app = RuntimeEnvironment.getApplication();
    private ActivityController<ViewARMainActivity> ctl;
    private ViewARMainActivity act;
    private WebView web;
    private String root;

    @Before
    public void reset() {
        ViewARAndroidBridge.setStartURL(null);
        ViewARAndroidBridge.sdkBundleId = null;
        ViewARAndroidBridge.customMailSubject = ViewARAndroidBridge.customMailText = "";
        ViewARAndroidBridge.configuredOrientation = "";
        ViewARBaseActivity.mVuforiaIsActive = ViewARBaseActivity.mWikitudeIsActive = false;
        ViewARBaseActivity.mActivityPointer = null;
        ViewARMainActivity.staticApplicationContext = null;
        // Pages are expected under ViewarRoot/Web in the files directory, so each link target is
        // compared as root plus the page.
        root = "file://" + app.getFilesDir() + "/ViewarRoot/Web/";
        ShadowLog.clear();
    }

    private void start(Intent intent) {
        // setClass makes the intent explicit for this activity, and setup() runs it through to
        // resume.
        ctl = Robolectric.buildActivity(ViewARMainActivity.class, intent.setClass(app, ViewARMainActivity.class)).setup();
        act = ctl.get();
        web = Host.webView(act, "viewARMainSplashView");
    }

    private void home() throws Exception {
        // The scenario config file must be present, or launch stops at the no-network dialog (see
        // launchWithoutConfigAlertsAndOkTriesAgain).
        Host.install(app, ViewARAndroidBridge.SCENARIO_CONFIG_FILE);
        start(new Intent(Intent.ACTION_MAIN));
        Host.pageLoaded(web);
        assertTrue(Host.until(() -> (root + "index.html").equals(url())));
    }

    private String url() {
        // Null means the WebView has loaded nothing yet, which several tests assert.
        return shadowOf(web).getLastLoadedUrl();
    }

    private static List<String> engine() {
        return ShadowLog.getLogsForTag(ViewARAndroidBridge.TAG).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    /**
     * Matches by prefix, so "initEngine" counts that call with any arguments.
     */
    private static long count(String prefix) {
        return engine().stream().filter(m -> m.startsWith(prefix)).count();
    }

    private boolean click(String link) {
        // True means the activity's client handled the link itself; false leaves loading to the
        // WebView.
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
    }

    /** Home page, the start screen's AR link, then the surface comes up. */
    private void arView() throws Exception {
        home();
        // The start-screen link is what triggers engine init; the surface is created afterwards,
        // with posted work drained after each step.
        assertTrue(click("viewarui://start/fromStartscreen?modelHtml=picker.html"));
        Host.runMainLooper();
        Host.surfaceCreated(act);
        Host.runMainLooper();
    }

    private AlertDialog dialog(String message) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(d).getMessage().toString());
        return d;
    }

    private static void ok(AlertDialog d) {
        // The click may post work, so the main looper is run before the test checks its effects.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.runMainLooper();
    }

    private void newIntent(Intent extras) {
        // Pauses, delivers the extras with the activity's current back pages in the pagebackstack
        // extra, and resumes, so the activity gets its own stack back along with the new data.
        ctl.pause().newIntent(extras.setClass(app, ViewARMainActivity.class)
                .putExtra("pagebackstack", new ArrayList<>(act.mBackPages))).resume();
    }

    private Intent chooser() {
        // Pops the next started activity and unwraps the chooser's target intent, so each call
        // consumes one started intent.
        return shadowOf(act).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
    }

    // Job 1
    @Test
    public void launchShowsSplashThenHomePage() throws Exception {
        Host.install(app, ViewARAndroidBridge.SCENARIO_CONFIG_FILE);
        start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        assertEquals(SPLASH, url());
        Host.pageLoaded(web);
        // unregisterDownloadListener is the last expected engine call, so waiting for it means the
        // whole launch sequence has been logged.
        assertTrue(Host.until(() -> count("unregisterDownloadListener") == 1));
        assertEquals(root + "index.html", url());
        // The activity's toString is replaced by "A" so the expected list does not depend on the
        // instance; the environment takes the package name and version 1.0 when no bundle was
        // given.
        assertEquals(Arrays.asList("setMainActivityContext[A]", "setEnvironmentInfo[com.lorlevo, 1.0, null, false]",
                "saveSettingsPersistent[com.lorlevo, 1.0, null]", "lifeCycleResumeCompleted[]", "initWrapper[]",
                "setDelegate[A]", "registerDownloadListener[]", "prepareScenarioConfig[scenarioConfigPreparedCallback, true]",
                "prepareAppResources[]", "prepareAppFiles[]", "unregisterDownloadListener[]"),
                engine().stream().map(m -> m.replace(act.toString(), "A")).collect(Collectors.toList()));
        assertEquals(Arrays.asList("index.html"), new ArrayList<>(act.mBackPages));
    }

    @Test
    public void launchWithoutConfigAlertsAndOkTriesAgain() throws Exception {
        // No config file is installed, so after the splash page loads the activity shows the
        // no-network dialog.
        start(new Intent(Intent.ACTION_MAIN));
        Host.pageLoaded(web);
        assertTrue(Host.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog d = dialog("This system requires an internet connection or pre-installed configs.");
        assertEquals("No network connection", shadowOf(d).getTitle().toString());
        assertEquals(SPLASH, url());
        // The config arrives while the dialog is up, and OK retries the launch, which now reaches
        // the home page.
        Host.install(app, ViewARAndroidBridge.SCENARIO_CONFIG_FILE);
        ok(d);
        assertTrue(Host.until(() -> (root + "index.html").equals(url())));
    }

    @Test
    public void launchStartUrlExtraAndSkipHomeMarker() throws Exception {
        Host.install(app, ViewARAndroidBridge.SCENARIO_CONFIG_FILE);
        // The startUrl extra is resolved against root, query included.
        start(new Intent(Intent.ACTION_MAIN).putExtra("startUrl", "start.html?x=1"));
        Host.pageLoaded(web);
        assertTrue(Host.until(() -> (root + "start.html?x=1").equals(url())));
        // The start URL is held statically, so it is cleared before the second launch.
        ViewARAndroidBridge.setStartURL(null);
        Host.install(app, ViewARAndroidBridge.SKIP_HOME_FILE);
        start(new Intent(Intent.ACTION_MAIN));
        Host.pageLoaded(web);
        // With the skip-home marker, launch reaches initEngine but the splash page stays and no
        // page is put on the back stack.
        assertTrue(Host.until(() -> count("initEngine") == 1));
        assertEquals(SPLASH, url());
        assertTrue(act.mBackPages.isEmpty());
    }

    // Job 2
    @Test
    public void launchByLinkHandsBundleToEngine() {
        // The path segments of the link give the bundle id, version and debug flag; with debug off
        // the debug server argument is null.
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("viewarsdk://open/ID:b1/version:2/debug:false")));
        assertTrue(engine().contains("setEnvironmentInfo[b1, 2, null, false]"));
        assertTrue(engine().contains("saveSettingsPersistent[b1, 2, null]"));
        assertEquals(SPLASH, url());
        // An extra segment without a key does not stop the bundle id and version from being read.
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("viewarsdk://open/ID:b3/version:2/x")));
        assertTrue(engine().contains("saveSettingsPersistent[b3, 2, null]"));
    }

    @Test
    public void linkWithDebugServerOrEmptyId() {
        // With debug on, debugIP and debugPort are joined as "host:port" for the debug server
        // argument.
        start(new Intent(Intent.ACTION_VIEW,
                Uri.parse("viewartemplate://open/ID:b1/version:2/debug:true/debugIP:10.0.0.5/debugPort:8080")));
        assertTrue(engine().contains("saveSettingsPersistent[b1, 2, 10.0.0.5:8080]"));
        // An empty ID loads no page, shows an invalid-ID dialog, and finishes the activity when OK
        // is pressed.
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("viewarsdk://open/ID:/version:2/debug:false")));
        assertNull(url());
        ok(dialog("Invalid Bundle ID: "));
        assertTrue(act.isFinishing());
    }

    // Job 3
    private IntentForResult askedForBundle() {
        // Launch must have started ViewARBundleInfoActivity for a result with
        // BUNDLE_INFO_INTENT_REQUEST_CODE, passing the files directory as fileDir.
        IntentForResult ask = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(ViewARBundleInfoActivity.class.getName(), ask.intent.getComponent().getClassName());
        assertEquals(ViewARMainActivity.BUNDLE_INFO_INTENT_REQUEST_CODE, ask.requestCode);
        assertEquals(app.getFilesDir().toString(), ask.intent.getStringExtra("fileDir"));
        return ask;
    }

    private void answer(IntentForResult ask, String id, String version, boolean startButton) {
        // Builds the form from the requested intent, fills in the id and version, and either
        // presses start or goes back. The form's result is then delivered to the main activity the
        // way the system would.
        Activity form = Robolectric.buildActivity(ViewARBundleInfoActivity.class, ask.intent).setup().get();
        ((EditText) form.findViewById(R.id.bundleInfoId)).setText(id);
        ((EditText) form.findViewById(R.id.bundleInfoVersion)).setText(version);
        if (startButton) {
            form.findViewById(R.id.bundleInfoStart).performClick();
        } else {
            form.onBackPressed();
        }
        shadowOf(act).receiveResult(ask.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
    }

    @Test
    public void sdkBundleIdAsksForBundleInfo() {
        // A set sdkBundleId makes launch ask for bundle info before loading any page.
        ViewARAndroidBridge.sdkBundleId = "com.lorlevo";
        start(new Intent(Intent.ACTION_MAIN));
        assertNull(url());
        answer(askedForBundle(), "b7", "3", true);
        // A bundle from the form is saved with an empty debug server, not null as with a link.
        assertTrue(engine().contains("saveSettingsPersistent[b7, 3, ]"));
        assertEquals(SPLASH, url());
    }

    @Test
    public void invalidBundleInfoAsksAgainAndCancelFinishes() {
        ViewARAndroidBridge.sdkBundleId = "com.lorlevo";
        start(new Intent(Intent.ACTION_MAIN));
        // An empty version makes the form answer invalid; the dialog names the id, and OK opens
        // the form again.
        answer(askedForBundle(), "b7", "", true);
        ok(dialog("Invalid Bundle ID: b7"));
        // Leaving the second form by back finishes the activity without loading any page.
        answer(askedForBundle(), "", "", false);
        assertTrue(act.isFinishing());
        assertNull(url());
    }

    // Job 4
    @Test
    public void webUiLinks() throws Exception {
        home();
        // A web link loads the page under root and pushes it, query included, onto the back stack.
        assertTrue(click("viewarui://web/list.html?a=b"));
        assertEquals(root + "list.html?a=b", url());
        assertEquals("list.html?a=b", act.getLastOnBackStack());
        assertTrue(click("viewarui://back"));
        assertEquals(root + "index.html", url());
        // Plain web and mail links are left to the WebView.
        assertFalse(click("https://example.org/page?a=b"));
        assertFalse(click("mailto:a@x.org"));
        // While the web UI is showing, key events are not consumed.
        assertFalse(act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertFalse(act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
        assertTrue(click("viewarui://start/fromStartscreen?modelHtml=picker.html"));
        Host.runMainLooper();
        // Engine init runs once and the web UI stays visible after the first start link.
        assertEquals(1, count("initEngine"));
        assertEquals(View.VISIBLE, web.getVisibility());
        // A second start link hides the web UI without initializing the engine again.
        assertTrue(click("viewarui://start/again"));
        Host.runMainLooper();
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(1, count("initEngine"));
    }

    @Test
    public void backWalksDownTheStack() throws Exception {
        home();
        click("viewarui://web/a.html?p=1");
        click("viewarui://web/b.html?p=2");
        click("viewarui://back");
        assertEquals(root + "a.html?p=1", url());
        click("viewarui://back");
        assertEquals(root + "index.html", url());
    }

    // Job 5
    @Test
    public void arViewRendersAndTakesInput() throws Exception {
        arView();
        // initEngine gets the activity, its assets and the files directory.
        assertEquals(1, count("initEngine[" + act + ", " + act.getAssets() + ", " + app.getFilesDir() + "]"));
        assertEquals(1, count("initRenderWindow"));
        assertEquals(View.GONE, web.getVisibility());
        long frames = count("renderOneFrame");
        // Each main-looper task renders one frame, so two tasks add exactly two renderOneFrame
        // calls.
        shadowOf(Looper.getMainLooper()).runOneTask();
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(frames + 2, count("renderOneFrame"));
        SurfaceView view = act.findViewById(R.id.viewARMainSurfaceView);
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // The touch lands 40 by 120 px inside the surface view, and the engine receives action 0
        // (ACTION_DOWN) with coordinates relative to the surface, not the screen.
        act.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 40f, at[1] + 120f, 0));
        assertTrue(engine().contains("onTouchEvent[0, 40.0, 120.0]"));
        act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        // KEYCODE_A is 29, its character is 97 ('a'), and true marks a key-down.
        assertTrue(engine().contains("onKeyEvent[29, 97, true]"));
        // Model extras on a new intent make the engine force-load that model into the given
        // container.
        newIntent(new Intent().putExtra("modelId", "m1").putExtra("modelVersion", "2")
                .putExtra("modelType", "Model").putExtra("targetContainerId", "c1"));
        assertTrue(Host.until(() -> engine().contains("forceLoadModel[m1, 2, Model, c1]")));
        // Camera permission was never granted here, so the engine is told camera access is denied.
        assertTrue(engine().contains("notifyDevicePermission[CameraAccess, false]"));
    }

    @Test
    public void arViewAssemblySwitchModeCloseAndAddModel() throws Exception {
        // With camera permission granted up front, no device-permission notice reaches the engine.
        shadowOf((Application) app).grantPermissions(Manifest.permission.CAMERA);
        arView();
        assertEquals(0, count("notifyDevicePermission"));
        // An Assembly model with a switchmode extra switches the engine mode and loads the
        // assembly part instead of force-loading a model.
        newIntent(new Intent().putExtra("modelId", "a1").putExtra("modelVersion", "3")
                .putExtra("modelType", "Assembly").putExtra("switchmode", "VR"));
        assertTrue(Host.until(() -> engine().contains("switchMode[VR]")));
        assertTrue(engine().contains("loadAssemblyPart[a1, 3, Assembly]"));
        assertEquals(0, count("forceLoadModel"));
        ActivityController<ViewARWebActivity> page = null;
        // The first pass builds the picker web activity and the second reuses it through
        // newIntent. Each time, the picker page is shown with visualizer.activity and picker.html
        // on top of its stack, and the model picked there comes back to the main activity as a
        // force-load with an empty container.
        for (String model : new String[]{"m1", "m2"}) {
            act.addModelClicked();
            Intent i = shadowOf(act).getNextStartedActivity();
            ctl.pause();
            page = page == null ? Robolectric.buildActivity(ViewARWebActivity.class, i).setup() : page.newIntent(i).resume();
            assertEquals(root + "picker.html", shadowOf(Host.webView(page.get(), "viewARWebView")).getLastLoadedUrl());
            List<String> stack = page.get().mBackPages;
            assertEquals(List.of("visualizer.activity", "picker.html"), stack.subList(stack.size() - 2, stack.size()));
            Intent pick = inPage(page, "viewarui://start/withModel?id=" + model + "&version=2");
            page.pause();
            ctl.newIntent(pick).resume();
            assertTrue(Host.until(() -> engine().contains("forceLoadModel[" + model + ", 2, Model, ]")));
        }
        act.addModelClicked();
        ctl.pause();
        page.newIntent(shadowOf(act).getNextStartedActivity()).resume();
        // The pages below the top two are what the main activity should hold after a back from the
        // picker.
        List<String> under = new ArrayList<>(page.get().mBackPages.subList(0, page.get().mBackPages.size() - 2));
        Intent back = inPage(page, "viewarui://back");
        page.pause();
        ctl.newIntent(back).resume();
        assertEquals(under, act.mBackPages);
        assertEquals(View.GONE, web.getVisibility());
        // Closing the AR view returns to the web UI; with the skip-home marker installed, closing
        // finishes the activity instead.
        act.closeArView();
        assertEquals(View.VISIBLE, web.getVisibility());
        assertFalse(act.isFinishing());
        Host.install(app, ViewARAndroidBridge.SKIP_HOME_FILE);
        act.closeArView();
        assertTrue(act.isFinishing());
    }

    /** A link on the web activity's page; returns the activity that it starts. */
    private static Intent inPage(ActivityController<ViewARWebActivity> page, String link) {
        WebView w = Host.webView(page.get(), "viewARWebView");
        assertTrue(shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, link));
        return shadowOf(page.get()).getNextStartedActivity();
    }

    @Test
    public void qrLinkResolvesToWebActivityThenLoadsModel() throws Exception {
        arView();
        ctl.pause();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("viewar://open/ids:m7/lang:en/version:4"));
        // The viewar scheme resolves through the manifest to ViewARWebActivity, which is built
        // from the same link.
        String target = app.getPackageManager().resolveActivity(link, 0).activityInfo.name;
        assertEquals(ViewARWebActivity.class.getName(), target);
        ViewARWebActivity qr = Robolectric.buildActivity(ViewARWebActivity.class, link.setClassName(app, target)).setup().get();
        Host.pageLoaded(Host.webView(qr, "viewARWebView"));
        // After its page loads, the web activity starts an intent for the main activity that
        // carries the model id and version from the link.
        assertTrue(Host.until(() -> shadowOf(qr).peekNextStartedActivity() != null));
        ctl.newIntent(shadowOf(qr).getNextStartedActivity()).resume();
        assertTrue(Host.until(() -> engine().contains("forceLoadModel[m7, 4, Model, ]")));
    }

    // Job 6
    @Test
    public void screenshotsAndMail() throws Exception {
        start(new Intent(Intent.ACTION_MAIN));
        File shot = new File(Host.viewarRoot(app), "shot.png");
        Files.write(shot.toPath(), new byte[]{1, 2, 3, 4, 5});
        // A stub media provider answers the insert, so saveScreenshot can record its copy in the
        // media store.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues v) { return u; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
        act.saveScreenshot(shot.getPath());
        // The saved copy is named by digits only, with a .jpg extension, in the screenshot's
        // directory.
        File[] copies = shot.getParentFile().listFiles((d, n) -> n.matches("\\d+\\.jpg"));
        assertEquals(1, copies.length);
        File copy = copies[0];
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5}, Files.readAllBytes(copy.toPath()));
        ContentValues v = shadowOf(act.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals(copy.getName(), v.get(MediaStore.Images.Media.TITLE));
        // SIZE is the copy's byte count as a long; the 5-byte file gives 5L.
        assertEquals(5L, v.get(MediaStore.Images.Media.SIZE));
        assertEquals(copy.getPath(), v.get(MediaStore.Images.Media.DATA));
        assertEquals("image/jpeg", v.get(MediaStore.Images.Media.MIME_TYPE));
        act.shareScreenshot(shot.getPath());
        Intent share = chooser();
        assertEquals("image/jpeg", share.getType());
        // Sharing attaches a file URI of the original screenshot path, not of the saved copy.
        assertEquals(Uri.fromFile(shot), share.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
        act.sendScreenshot(shot.getPath());
        Intent mail = chooser();
        // Without custom text, the screenshot mail uses the default subject and body.
        assertEquals("message/rfc822", mail.getType());
        assertEquals("ViewAR-Snapshot", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Check out my Augmented Lifestyle!", mail.getStringExtra(Intent.EXTRA_TEXT));
        // The mail spec's fields map onto the mail intent's subject, text, To, Cc and Bcc, and the
        // attachment name is looked up under ViewarRoot and shared as a content URI that can be
        // read back.
        assertTrue(act.sendEmail("{subject:'S',message:'M',recipients:['a@x.org'],cc:['c@x.org'],"
                + "bcc:['b@x.org'],attachments:'shot.png'}"));
        mail = chooser();
        assertEquals("S", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("M", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertArrayEquals(new String[]{"a@x.org"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertArrayEquals(new String[]{"c@x.org"}, mail.getStringArrayExtra(Intent.EXTRA_CC));
        assertArrayEquals(new String[]{"b@x.org"}, mail.getStringArrayExtra(Intent.EXTRA_BCC));
        Uri attached = mail.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        assertEquals(Uri.parse("content://com.lorlevo/files/ViewarRoot/shot.png"), attached);
        assertEquals(5, act.getContentResolver().openInputStream(attached).readAllBytes().length);
    }

    @Test
    public void mailWithMissingFieldsCustomTextOrNoMailApp() {
        start(new Intent(Intent.ACTION_MAIN));
        // Fields absent from the spec are left out, and with no attachments no stream extra is
        // added.
        assertTrue(act.sendEmail("{subject:'S',recipients:['a@x.org']}"));
        Intent mail = chooser();
        assertEquals("S", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertArrayEquals(new String[]{"a@x.org"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("message/rfc822", mail.getType());
        assertNull(mail.getExtras().get(Intent.EXTRA_STREAM));
        // Custom text replaces the body while the subject stays default; below, a custom subject
        // with empty text brings the default body back.
        ViewARAndroidBridge.customMailText = "Text";
        act.shareScreenshot(Uri.parse("content://x/1.jpg"));
        assertEquals(Uri.parse("content://x/1.jpg"), chooser().getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
        act.sendScreenshot("/x/1.jpg");
        mail = chooser();
        assertEquals("ViewAR-Snapshot", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Text", mail.getStringExtra(Intent.EXTRA_TEXT));
        ViewARAndroidBridge.customMailSubject = "Sub";
        ViewARAndroidBridge.customMailText = "";
        act.sendScreenshot("/x/1.jpg");
        mail = chooser();
        assertEquals("Sub", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Check out my Augmented Lifestyle!", mail.getStringExtra(Intent.EXTRA_TEXT));
        // With activity checking on, starting an intent no installed activity resolves fails, so
        // sendEmail returns false and shows a toast.
        shadowOf((Application) app).checkActivities(true);
        assertFalse(act.sendEmail("{}"));
        assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
    }

    // Job 7
    @Test
    public void engineCallbacksOnTheActivity() throws Exception {
        ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
        // 3 << 30 = 3221225472 and 1 << 30 = 1073741824 bytes, which appear unchanged as total and
        // avail in the JSON.
        mem.totalMem = 3L << 30;
        mem.availMem = 1L << 30;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mem);
        home();
        assertEquals("{\"total\":3221225472,\"avail\":1073741824}", act.getDeviceRamInfo());
        act.openHtmlInExternalBrowser("https://example.org/a");
        Intent view = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.org/a"), view.getData());
        // Orientation names are matched without regard to case.
        act.setOrientation("LANDSCAPE");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, act.getRequestedOrientation());
        act.setOrientation("portrait");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, act.getRequestedOrientation());
        act.showTransferProgress("50% \"a\"");
        Host.runMainLooper();
        assertEquals("javascript:downloadFeedback(\"50\\u0025 \\\"a\\\"\");", url());
        act.playSound("ding.mp3");
        // playSound vibrates for 500 ms.
        assertEquals(500, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    private void engineAsks(String method, boolean granted) throws Exception {
        // Invokes the activity's private permission request by name, then answers it. The
        // permission is optionally granted first, then the result intent goes through
        // Activity.dispatchRequestPermissionsResult so the activity's own result handling runs.
        // The results array has a single entry, 0 for granted or -1 for denied.
        java.lang.reflect.Method m = ViewARMainActivity.class.getDeclaredMethod(method);
        m.setAccessible(true);
        m.invoke(act);
        PermissionsRequest r = shadowOf(act).getLastRequestedPermission();
        if (granted) {
            shadowOf((Application) app).grantPermissions(r.requestedPermissions);
        }
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, r.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{granted ? 0 : -1});
        ReflectionHelpers.callInstanceMethod(Activity.class, act, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, r.requestCode), ClassParameter.from(Intent.class, answer));
    }

    @Test
    public void permissionResultsAsTheSystemDeliversThem() throws Exception {
        arView();
        engineAsks("requestCameraPermission", true);
        // A granted camera permission activates the AR stage.
        assertTrue(engine().contains("activateStage[AR]"));
        engineAsks("activateGPS", false);
        assertEquals("Access Fine Location Denied!!!", ShadowToast.getTextOfLatestToast());
        // After a later grant, each GPS fix reaches the engine as latitude, longitude, altitude
        // and accuracy.
        engineAsks("activateGPS", true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.5);
        fix.setLongitude(16.25);
        fix.setAltitude(200);
        fix.setAccuracy(4);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        assertTrue(Host.until(() -> engine().contains("onGPSEvent[48.5, 16.25, 200.0, 4.0]")));
    }

    @Test
    public void configurationBackAndDestroy() throws Exception {
        home();
        Configuration c = new Configuration(act.getResources().getConfiguration());
        c.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Orientation and display rotation together pick the name passed to the engine: landscape
        // at 90 degrees gives LANDSCAPE, portrait at 180 gives PORTRAIT_FLIPPED.
        shadowOf(act.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        ctl.configurationChange(c);
        c = new Configuration(c);
        c.orientation = Configuration.ORIENTATION_PORTRAIT;
        shadowOf(act.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_180);
        ctl.configurationChange(c);
        assertEquals(Arrays.asList("onConfigurationChange[LANDSCAPE]", "onConfigurationChange[PORTRAIT_FLIPPED]"),
                engine().stream().filter(m -> m.startsWith("onConfigurationChange")).collect(Collectors.toList()));
        // The back key is passed to the engine exactly once.
        act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, count("onBackPressed[]"));
        // Destroy clears the main activity context both in the engine call and in the bridge.
        ctl.pause().stop().destroy();
        assertTrue(engine().contains("setMainActivityContext[null]"));
        assertNull(ViewARAndroidBridge.getMainActivityContext());
    }
}
