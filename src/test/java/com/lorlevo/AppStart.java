/*
 * Works as a console trace, not a test with assertions. It may first drop a scenario config file
 * through Host. It then resolves the target from a launcher or VIEW intent and builds the activity
 * through setup. After that it runs 100 turns of the main looper about 20 ms apart, printing each
 * new web view URL, each new alert dialog and each started activity. The page-loaded report is
 * sent once, on the first URL, as a real WebView would after loading.
 */
package com.lorlevo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

/**
 * Starts the activity that the launcher (or the link in -Dlaunch.uri) resolves to and prints
 * what the screen shows. -Dpreinstalled=false starts it without a pre-installed scenario config.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // With no launch.uri set, the empty default selects the launcher intent.
        String link = System.getProperty("launch.uri", "");
        // Only the exact value "false" skips the install. Unset or any other value installs the
        // config.
        if (!"false".equals(System.getProperty("preinstalled"))) {
            Host.install(RuntimeEnvironment.getApplication(), ViewARAndroidBridge.SCENARIO_CONFIG_FILE);
        }
        Intent intent = link.isEmpty()
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // Resolution picks the activity that would handle the intent. If none resolves, the
        // chained activityInfo access throws and the run stops.
        String target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        // Making the intent explicit means the activity gets the same intent it would get when
        // launched for real.
        intent.setClassName(RuntimeEnvironment.getApplication(), target);
        Activity activity = Robolectric.buildActivity(Class.forName(target).asSubclass(Activity.class), intent).setup().get();
        System.out.println("activity: " + target);
        ShadowActivity screen = shadowOf(activity);
        // The web activity and the splash activity keep their web view under different ids.
        WebView web = Host.webView(activity, activity instanceof ViewARWebActivity ? "viewARWebView" : "viewARMainSplashView");
        String shown = null;
        AlertDialog dialog = null;
        boolean loaded = false;
        for (int turn = 0; turn < 100; turn++) {
            Host.runMainLooper();
            String url = shadowOf(web).getLastLoadedUrl();
            // The URL is printed only when it changes from the last one printed.
            if (url != null && !url.equals(shown)) {
                System.out.println("web view: " + url);
                shown = url;
            }
            if (!loaded && url != null) {
                loaded = true;
                Host.pageLoaded(web);
            }
            AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            // Compared by reference, so each dialog is printed once, however many turns it stays
            // the latest.
            if (latest != null && latest != dialog) {
                dialog = latest;
                System.out.println("dialog: " + shadowOf(latest).getTitle() + " - " + shadowOf(latest).getMessage());
            }
            // Drains every activity start queued since the last turn.
            for (Intent started; (started = screen.getNextStartedActivity()) != null; ) {
                System.out.println("started: " + started + " " + started.getExtras());
            }
            // Gives the app's own threads time between looper turns, about two seconds over the
            // run.
            Thread.sleep(20);
        }
    }
}
