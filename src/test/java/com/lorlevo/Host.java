package com.lorlevo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.webkit.WebView;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;

/**
 * The host's part in runs and tests: files the engine would find, the page load that a real
 * WebView reports, and turns of the main looper while the app's own threads finish.
 */
final class Host {

    private Host() {
    }

    static File viewarRoot(Context context) {
        File root = new File(context.getFilesDir(), "ViewarRoot");
        // mkdirs returns false when the folder already exists; the result is not checked.
        root.mkdirs();
        return root;
    }

    /** Puts a scenario config (or the skip-home marker) where the engine looks for it. */
    static void install(Context context, String name) throws IOException {
        // An empty file is enough; createNewFile leaves an existing one as it is.
        new File(viewarRoot(context), name).createNewFile();
    }

    /** The page reports that it has loaded completely. */
    static void pageLoaded(WebView web) {
        // Progress 100 is what a real WebView reports on a complete load.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
    }

    /** The device creates the AR view's surface: the host's fake holder has none of its own. */
    static void surfaceCreated(Activity activity) {
        SurfaceView view = activity.findViewById(R.id.viewARMainSurfaceView);
        Surface surface = new Surface(new SurfaceTexture(0));
        // Callbacks need a holder with a non-null surface, which the fake holder does not give.
        SurfaceHolder holder = new FakeSurfaceHolder() {
            @Override
            public Surface getSurface() {
                return surface;
            }
        };
        // The activity registered these callbacks on the view's fake holder.
        for (SurfaceHolder.Callback c : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(holder);
        }
    }

    /** Runs what is due on the main looper; a render loop that posts itself is cut off. */
    static void runMainLooper() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // At most 50 tasks per call, so a task that keeps reposting itself cannot hang the test.
        for (int i = 0; i < 50 && !looper.isIdle(); i++) {
            looper.runOneTask();
        }
    }

    /** Turns the main looper until the condition holds, for five seconds at most. */
    static boolean until(BooleanSupplier condition) throws InterruptedException {
        // 250 turns with 20 ms sleeps give about five seconds, plus the time the looper work
        // takes.
        for (int i = 0; i < 250; i++) {
            runMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    static WebView webView(Activity activity, String idName) {
        // Looked up by name at runtime; an unknown name gives id 0 and so a null view.
        return activity.findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
    }
}
