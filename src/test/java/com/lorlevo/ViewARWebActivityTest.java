/*
 * Robolectric tests that drive ViewARWebActivity through intents and link clicks, then check the
 * URL its web view last loaded, its page back stack and the intents it starts. open builds and
 * sets up the activity and looks up its web view. page, go and started wrap the usual intent
 * shape, link routing through the web view client, and waiting for starts that happen later. The
 * static activity pointers and the bridge start URL are cleared before each test so no activity
 * carries over. Engine calls are checked by matching exact call text in the bridge's log tag.
 */
package com.lorlevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ViewARWebActivityTest {
    /**
     * Back-stack entry for the AR view rather than a page: backing onto it starts
     * ViewARMainActivity instead of loading a page, as the back test shows.
     */
    private static final String V = "visualizer.activity";
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<ViewARWebActivity> ctl;
    private ViewARWebActivity act;
    private WebView web;

    @Before
    public void reset() {
        // These statics outlive a single test, so they are reset before each one.
        ViewARBaseActivity.mActivityPointer = null;
        ViewARWebActivity.mActivityPointer = null;
        ViewARAndroidBridge.setStartURL(null);
    }

    private void open(Intent i) {
        // setup() runs create, start and resume, so the requested page is loaded when this
        // returns. setClass lets a test reopen an intent that the activity itself started.
        ctl = Robolectric.buildActivity(ViewARWebActivity.class, i.setClass(app, ViewARWebActivity.class)).setup();
        act = ctl.get();
        web = Host.webView(act, "viewARWebView");
    }

    private void page(String p, String... stack) {
        // With no stack arguments the pagebackstack extra is an empty list, not absent.
        open(new Intent().putExtra("pageToLoad", p).putStringArrayListExtra("pagebackstack", new ArrayList<>(List.of(stack))));
    }

    private String url() {
        // The shadow records every loadUrl, so javascript: calls also show up here.
        return shadowOf(web).getLastLoadedUrl();
    }

    private String inWeb(String p) {
        return "file://" + app.getFilesDir() + "/ViewarRoot/Web/" + p;
    }

    private Intent go(String link) {
        // Hands the link to the web view client as a click would. The assert, labelled with the
        // link, fails if the client lets the web view load it. Returns the next started intent, or
        // null when the link was handled without starting anything.
        assertTrue(link, shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        return shadowOf(act).getNextStartedActivity();
    }

    private Intent started() throws InterruptedException {
        // The start comes after asynchronous work, so this waits for a queued intent; peek leaves
        // it for the get below.
        assertTrue(Host.until(() -> shadowOf(act).peekNextStartedActivity() != null));
        return shadowOf(act).getNextStartedActivity();
    }

    private static void is(Class<?> c, Intent i) {
        assertEquals(c.getName(), i.getComponent().getClassName());
    }

    private static List<?> stack(Intent i) {
        // Copies the extra into an ArrayList so it compares equal to List.of regardless of the
        // list type the extra holds.
        return new ArrayList<>((List<?>) i.getExtras().get("pagebackstack"));
    }

    private boolean engineLogged(String call) {
        // Calls are logged as the name plus a bracketed argument list, e.g. removeAssembly[s1], so
        // an exact match checks both the call and its arguments.
        return ShadowLog.getLogsForTag(ViewARAndroidBridge.TAG).stream().anyMatch(l -> l.msg.equals(call));
    }

    @Test
    public void pageToLoadIsShownFromWebAndPushed() {
        page("p.html", "a.html");
        assertEquals(inWeb("p.html"), url());
        // The loaded page is appended to the stack it arrived with: [a.html] plus p.html.
        assertEquals(List.of("a.html", "p.html"), act.mBackPages);
    }

    @Test
    public void pageExtrasEachDoTheirBranch() {
        page("p.html", "a.html", "p.html");
        // A page equal to the stack's top is not pushed a second time.
        assertEquals(List.of("a.html", "p.html"), act.mBackPages);
        page("http://127.0.0.1/x.html");
        // A page with a scheme is loaded as given, not under the Web folder.
        assertEquals("http://127.0.0.1/x.html", url());
        open(new Intent().putExtra("pageToLoad", "p.html").putExtra("clearAllPageStack", "true")
                .putStringArrayListExtra("pagebackstack", new ArrayList<>(List.of("a.html"))));
        // clearAllPageStack discards the passed stack, keeping only the new page.
        assertEquals(List.of("p.html"), act.mBackPages);
        open(new Intent().putExtra("backToAddModelPage", "1")
                .putStringArrayListExtra("pagebackstack", new ArrayList<>(List.of("a.html", "add.html"))));
        // backToAddModelPage loads the top of the passed stack, since there is no pageToLoad.
        assertEquals(inWeb("add.html"), url());
        open(new Intent().putExtra("backToMainapp", "1"));
        assertTrue(act.isFinishing());
    }

    @Test
    public void noPageShowsSplashThenHome() throws Exception {
        Host.install(app, ViewARAndroidBridge.SCENARIO_CONFIG_FILE);
        open(new Intent());
        // With the scenario config present, the bundled loading page comes first; index.html
        // follows only once that page reports loaded.
        assertEquals("file:///android_asset/loading.html", url());
        Host.pageLoaded(web);
        assertTrue(Host.until(() -> inWeb("index.html").equals(url())));
        assertEquals(List.of("index.html"), act.mBackPages);
        assertTrue(engineLogged("initWrapper[]"));
        assertTrue(engineLogged("prepareScenarioConfig[scenarioConfigPreparedCallback, true]"));
    }

    @Test
    public void noConfigShowsDialogWhoseOkTriesAgain() throws Exception {
        // No scenario config is installed, so after the splash the no-network dialog appears.
        // Installing the file before pressing OK shows that OK retries rather than only closing.
        open(new Intent());
        Host.pageLoaded(web);
        assertTrue(Host.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No network connection", shadowOf(d).getTitle().toString());
        Host.install(app, ViewARAndroidBridge.SCENARIO_CONFIG_FILE);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(Host.until(() -> inWeb("index.html").equals(url())));
    }

    @Test
    public void viewaruiActions() {
        // Stack becomes [V, a.html, b.html] once b.html is pushed.
        page("b.html", V, "a.html");
        Intent i = go("viewarui://start/fromStartscreen?modelHtml=add.html");
        is(ViewARMainActivity.class, i);
        assertEquals("add.html", i.getStringExtra("pageToLoad"));
        i = go("viewarui://start/withModel?id=m1&version=2&targetContainerId=c1");
        is(ViewARMainActivity.class, i);
        // withModel maps id, version and targetContainerId and fixes modelType to Model;
        // withAssembly gives Assembly.
        assertEquals(List.of("m1", "2", "Model", "c1"), List.of(i.getStringExtra("modelId"),
                i.getStringExtra("modelVersion"), i.getStringExtra("modelType"), i.getStringExtra("targetContainerId")));
        assertEquals(List.of(V, "a.html", "b.html"), stack(i));
        assertEquals("Assembly", go("viewarui://start/withAssembly?id=s1&version=3&targetContainerId=c2").getStringExtra("modelType"));
        i = go("viewarui://web/c.html?q=1");
        is(ViewARWebActivity.class, i);
        // Everything after web/, query included, becomes pageToLoad.
        assertEquals("c.html?q=1", i.getStringExtra("pageToLoad"));
        i = go("viewarui://back");
        is(ViewARWebActivity.class, i);
        // back pops b.html and reopens a.html with the shortened stack.
        assertEquals("a.html", i.getStringExtra("pageToLoad"));
        assertEquals(List.of(V, "a.html"), stack(i));
        i = go("viewarui://back");
        // A second back pops a.html and reaches V, so ViewARMainActivity starts with an empty
        // stack.
        is(ViewARMainActivity.class, i);
        assertEquals(List.of(), stack(i));
        i = go("viewarui://extern/http://127.0.0.1/x");
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("http://127.0.0.1/x", i.getDataString());
        // assembly/delete starts nothing and asks the engine to remove the assembly.
        assertNull(go("viewarui://assembly/delete?id=s1"));
        assertTrue(engineLogged("removeAssembly[s1]"));
        assertNull(go("viewarui://loadimg?src=x.png"));
        // Links outside the viewarui scheme return false, so the web view loads them itself.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/p.html"));
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:a@x.org"));
    }

    @Test
    public void backtoappFinishesBothActivities() {
        // The main activity exists first; backtoapp finishes it together with the web activity.
        ViewARMainActivity main = Robolectric.buildActivity(ViewARMainActivity.class).setup().get();
        page("b.html");
        assertNull(go("viewarui://backtoapp"));
        assertTrue(act.isFinishing());
        assertTrue(main.isFinishing());
    }

    @Test
    public void otherStartAndSwitchmodeLeaveForArView() {
        page("b.html", V);
        Intent i = go("viewarui://start/other");
        is(ViewARMainActivity.class, i);
        assertEquals(List.of(), stack(i));
        page("b.html", V);
        // switchmode passes the mode and drops the current page, so the stack sent is just [V].
        i = go("viewarui://switchmode/vr");
        is(ViewARMainActivity.class, i);
        assertEquals("vr", i.getStringExtra("switchmode"));
        assertEquals(List.of(V), stack(i));
    }

    @Test
    public void backtoKeepsPagesUpToN() {
        page("d.html", "a.html", "b.html", "c.html");
        // x is not a number, and 0 and 9 lie outside a four-page stack. Each is ignored: nothing
        // starts and the stack is intact.
        for (String n : new String[]{"x", "0", "9"}) {
            assertNull(go("viewarui://backto/" + n));
        }
        assertEquals(List.of("a.html", "b.html", "c.html", "d.html"), act.mBackPages);
        // backto/2 keeps the first two pages and shows the second.
        Intent i = go("viewarui://backto/2");
        is(ViewARWebActivity.class, i);
        open(i);
        assertEquals(inWeb("b.html"), url());
        assertEquals(List.of("a.html", "b.html"), act.mBackPages);
    }

    private void ram(long totalMb, Integer minMb) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // MB to bytes: shifting by 20 multiplies by 1048576, so 512 becomes 536870912.
        mi.totalMem = totalMb << 20;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mi);
        Bundle meta = null;
        if (minMb != null) {
            meta = new Bundle();
            meta.putInt("min_ram_size_mb", minMb);
            meta.putString("min_ram_size_title", "Too little memory");
            meta.putString("min_ram_size_msg", "Needs 1024 MB");
        }
        // Robolectric's package info is mutable, so the activity reads the metadata set here; a
        // null minMb clears it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
    }

    @Test
    public void lowRamBlocksWithDialogWhoseOkFinishes() {
        // 512 MB total against a 1024 MB minimum.
        ram(512, 1024);
        open(new Intent());
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Too little memory", shadowOf(d).getTitle().toString());
        assertEquals("Needs 1024 MB", shadowOf(d).getMessage().toString());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Finishing shows only after the main-thread work queued by the click has run.
        Host.runMainLooper();
        assertTrue(act.isFinishing());
    }

    @Test
    public void enoughRamOrNoMetaDataRunsOn() {
        // A total equal to the minimum passes the check.
        ram(512, 512);
        open(new Intent());
        ram(512, null);
        open(new Intent());
        // No dialog from either activity; the URL is the second one's splash.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("file:///android_asset/loading.html", url());
    }

    @Test
    public void jsCallsAndAddModelPagePrefsWithSkipHome() throws Exception {
        page("b.html");
        act.setDownloadBarVisibility("true");
        // The JavaScript reaches the web view only after queued main-thread work runs.
        Host.runMainLooper();
        assertEquals("javascript:setVisible('true');", url());
        act.showTransferProgress("40 %");
        Host.runMainLooper();
        assertEquals("javascript:downloadFeedback('40 %');", url());
        go("viewarui://start/fromStartscreen?modelHtml=add.html");
        // The fromStartscreen link records modelHtml; pausing stores it in MyPrefsFile under
        // addmodelpage.
        ctl.pause();
        assertEquals("add.html", app.getSharedPreferences("MyPrefsFile", 0).getString("addmodelpage", ""));
        Host.install(app, ViewARAndroidBridge.SCENARIO_CONFIG_FILE);
        // With the skip-home file, the page loaded after the splash goes straight to the AR view
        // with the stored add page.
        Host.install(app, ViewARAndroidBridge.SKIP_HOME_FILE);
        open(new Intent());
        Host.pageLoaded(web);
        Intent i = started();
        is(ViewARMainActivity.class, i);
        assertEquals("add.html", i.getStringExtra("pageToLoad"));
    }
}
