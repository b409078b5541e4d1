/*
 * Robolectric tests for Platform, FileManager, PermissionRequester and Capture, whose native
 * methods are replaced by shadows that append what they receive to the shared engine list. Setup
 * builds a ViewARMainActivity without running its lifecycle, encodes a 40x30 PNG from generated
 * pixels, and serves it from a local HTTP server. On that server /gone answers 404 and /cut
 * promises 9 more bytes than it sends. The file and bitmap tests first hand Platform its context
 * via connect. camera seeds the supported preview settings, and run reports what Capture chose.
 */
package org.alrofen.mini;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import com.lorlevo.ViewARMainActivity;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlatformTest.NativePlatform.class, PlatformTest.NativeCapture.class})
public class PlatformTest {
    // Shared with the shadow classes below; cleared in setUp so each test sees only its own calls.
    static final List<Object> engine = new ArrayList<>();

    // Replaces Platform's native init, recording the AssetManager it receives.
    @Implements(Platform.class)
    public static class NativePlatform {
        @Implementation
        protected static void init(AssetManager assets) { engine.add(assets); }
    }

    // Records preview settings as "WxH@fps focus" and each frame array by identity.
    @Implements(Capture.class)
    public static class NativeCapture {
        @Implementation
        protected void onPreviewChange(int w, int h, int fps, boolean focus) { engine.add(w + "x" + h + "@" + fps + " " + focus); }

        @Implementation
        protected void onPreviewFrame(byte[] data, Camera c) { engine.add(data); }
    }

    ViewARMainActivity activity;
    HttpServer server;
    String url;
    int[] px = new int[40 * 30];
    byte[] png;

    @Before
    public void setUp() throws IOException {
        engine.clear();
        // Platform.context is static; with it null, getPackageName gives an empty string.
        Platform.context = null;
        activity = Robolectric.buildActivity(ViewARMainActivity.class).get();
        // Alpha is forced opaque and RGB is the top 24 bits of the index times a constant, so
        // neighbouring pixels differ and a decoding mix-up shows.
        for (int i = 0; i < px.length; i++) px[i] = 0xFF000000 | (i * 0x9E3779B1 >>> 8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(px, 40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        png = out.toByteArray();
        // Port 0 lets the system pick a free port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> { x.sendResponseHeaders(200, png.length); x.getResponseBody().write(png); x.close(); });
        server.createContext("/gone", x -> { x.sendResponseHeaders(404, -1); x.close(); });
        // Content-Length claims 9 bytes more than are written, so the client sees a truncated
        // body.
        server.createContext("/cut", x -> { x.sendResponseHeaders(200, png.length + 9); x.getResponseBody().write(png); x.close(); });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() { server.stop(0); }

    /** The engine asks for the VisionLib tracker, which hands Platform the app context. */
    Context connect() {
        activity.createTrackingProvider("VisionLib");
        return Platform.context;
    }

    @Test
    public void visionLibTrackerSetsContextAndInitsEngine() throws Exception {
        assertEquals("", Platform.getPackageName());
        // lastUpdateTime set here is what getPackageDeploymentDate reports.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo("com.lorlevo").lastUpdateTime = 1700000000123L;
        Context app = connect();
        // init ran exactly once, with the app's assets.
        assertEquals(List.of(app.getAssets()), engine);
        assertEquals("com.lorlevo", Platform.getPackageName());
        assertEquals(1700000000123L, Platform.getPackageDeploymentDate());
        assertEquals(app.getExternalCacheDir().getPath(), FileManager.cacheDir());
        assertEquals(app.getExternalFilesDir(null).getPath(), FileManager.dataDir());
        assertTrue(app.getExternalCacheDir().isDirectory() && app.getExternalFilesDir(null).isDirectory());
    }

    @Test
    public void downloadFileWritesIntoCacheOrGivesNullWhenRefused() throws Exception {
        File cache = connect().getCacheDir();
        // The file lands in the internal cache dir under the given name, and its path is returned.
        assertEquals(new File(cache, "d.bin").getPath(), Platform.downloadFile(url + "/d", "d.bin"));
        assertArrayEquals(png, Files.readAllBytes(new File(cache, "d.bin").toPath()));
        int closed;
        // Binding port 0 then closing the socket leaves a port with no listener, so the connection
        // is refused.
        try (ServerSocket s = new ServerSocket(0)) { closed = s.getLocalPort(); }
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream old = System.err;
        // The failure's trace goes to System.err, captured here for the check below and then
        // restored.
        System.setErr(new PrintStream(err, true));
        try {
            assertNull(Platform.downloadFile("http://127.0.0.1:" + closed + "/x", "gone.bin"));
            assertNull(Platform.downloadFile(url + "/cut", "cut.bin"));
        } finally {
            System.setErr(old);
        }
        assertTrue(err.toString(), err.toString().contains("java.net.ConnectException"));
        // A refused download leaves no file behind.
        assertFalse(new File(cache, "gone.bin").exists());
    }

    void same(Bitmap b) {
        int[] got = new int[px.length];
        assertEquals(Bitmap.Config.ARGB_8888, b.getConfig());
        b.getPixels(got, 0, 40, 0, 0, 40, 30);
        assertArrayEquals(px, got);
    }

    @Test
    public void loadBitmapFromEveryKindOfPath() throws Exception {
        Context app = connect();
        File file = new File(app.getFilesDir(), "p.png");
        Files.write(file.toPath(), png);
        File apk = new File(app.getFilesDir(), "test-assets.apk");
        // A zip holding assets/t.png, added as an asset path, makes t.png readable through
        // AssetManager like a packaged asset.
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(apk))) {
            z.putNextEntry(new ZipEntry("assets/t.png"));
            z.write(png);
        }
        ReflectionHelpers.callInstanceMethod(app.getAssets(), "addAssetPath", ReflectionHelpers.ClassParameter.from(String.class, apk.getPath()));
        for (String path : new String[] {file.getPath(), "file://" + file.getPath(), "file://asset/t.png", "t.png", url + "/pic", url + "/pic.webp", url + "/pic.jpg?v=1.2"}) {
            same(Platform.loadBitmap(path));
        }
        // Each HTTP load leaves a tempBitmap file named by its extension, the .jpg one despite the
        // ?v=1.2 query.
        assertTrue(new File(app.getCacheDir(), "tempBitmap.png").exists());
        assertTrue(new File(app.getCacheDir(), "tempBitmap.webp").exists());
        assertTrue(new File(app.getCacheDir(), "tempBitmap.jpg").exists());
        // https to the plain HTTP server fails: the result is null and a Platform log line starts
        // with the URL.
        assertNull(Platform.loadBitmap(url.replace("http:", "https:") + "/s.png"));
        assertTrue(ShadowLog.getLogsForTag("Platform").stream().anyMatch(l -> l.msg.startsWith("https:")));
        assertNull(Platform.loadBitmap(url + "/gone.png"));
        ShadowBitmapFactory.setAllowInvalidImageData(false); // decode a missing file to null, as a device does
        assertNull(Platform.loadBitmap(file.getPath() + ".none"));
        assertNull(Platform.loadBitmap("none.png"));
    }

    @Test
    public void permissionsAskedOnceAndOnlyWhenNotGranted() {
        // CAMERA is added twice but requested once; RECORD_AUDIO is already granted, so it is left
        // out.
        PermissionRequester.addPermissionToRequest(Manifest.permission.CAMERA);
        PermissionRequester.addPermissionToRequest(Manifest.permission.CAMERA);
        PermissionRequester.addPermissionToRequest(Manifest.permission.RECORD_AUDIO);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        PermissionRequester.requestPermissions(activity);
        assertArrayEquals(new String[] {Manifest.permission.CAMERA}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // With both permissions granted, a fresh activity requests nothing.
        ViewARMainActivity next = Robolectric.buildActivity(ViewARMainActivity.class).get();
        PermissionRequester.requestPermissions(next);
        assertNull(shadowOf(next).getLastRequestedPermission());
    }

    static void camera(String sizes, String fps, String focus) {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowCamera.addCameraInfo(1, new Camera.CameraInfo());
        Camera.Parameters p = Camera.open(0).getParameters();
        // Raw parameter strings in the camera's own list syntax.
        p.set("preview-size-values", sizes);
        p.set("preview-fps-range-values", fps);
        p.set("focus-mode-values", focus);
        // Starting from macro shows whether Capture changed the focus mode.
        p.setFocusMode("macro");
    }

    /** Runs the camera; returns what the engine got, then the size, fps range and focus mode set. */
    String run(int device, int w, int h, int fps, boolean focus) {
        Capture capture = new Capture();
        capture.start(device, w, h, fps, focus);
        // Read before stop, which releases the camera.
        Camera.Parameters p = ((Camera) ReflectionHelpers.getField(capture, "camera")).getParameters();
        capture.stop();
        return engine.get(engine.size() - 1) + " " + p.get("preview-size") + " " + p.get("preview-fps-range") + " " + p.getFocusMode();
    }

    @Test
    public void captureStartsPreviewAndStopReleases() {
        camera("1920x1080,320x240,1280x720,1600x1200", "(15,30),(30,30),(24,60)", "auto,fixed,infinity,continuous-video");
        Capture capture = new Capture();
        // 1280x720 is listed; the set range is (24,60) and the reported fps is its upper bound 60,
        // not the requested 30. Focus off sets fixed.
        capture.start(0, 1280, 720, 30, false);
        assertEquals(List.of("1280x720@60 false"), engine);
        Camera cam = ReflectionHelpers.getField(capture, "camera");
        assertEquals("1280x720 24,60 fixed", cam.getParameters().get("preview-size") + " " + cam.getParameters().get("preview-fps-range") + " " + cam.getParameters().getFocusMode());
        assertTrue(shadowOf(cam).isPreviewing());
        byte[] frame = {1, 2, 3};
        shadowOf(cam).invokePreviewCallback(frame);
        assertSame(frame, engine.get(1));
        capture.stop();
        // After stop, frames no longer reach the engine.
        shadowOf(cam).invokePreviewCallback(frame);
        assertEquals(2, engine.size());
        assertTrue(shadowOf(cam).isReleased());
        run(1, 1280, 720, 30, false);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        // There is no device 7, so camera 0 opens. 1100x1000 is not listed and 1600x1200 is taken.
        // 90 fits no listed range and is set as 90,90. Focus on gives continuous-video.
        assertEquals("1600x1200@90 true 1600x1200 90,90 continuous-video", run(7, 1100, 1000, 90, true));
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        // A 0x0 request picks 320x240.
        assertEquals("320x240@60 false 320x240 24,60 fixed", run(0, 0, 0, 30, false));
    }

    @Test
    public void focusFallsBackThenReportsFlagFlipped() {
        camera("640x480", "(30,30)", "auto,infinity");
        // With no fixed mode, focus off falls back to infinity; focus on gets auto, since
        // continuous-video is absent.
        assertEquals("640x480@30 false 640x480 30,30 infinity", run(0, 640, 480, 30, false));
        assertEquals("640x480@30 true 640x480 30,30 auto", run(0, 640, 480, 30, true));
        camera("640x480", "(30,30)", "macro");
        // Only macro is supported: the mode stays macro and the reported flag is the opposite of
        // the one requested.
        assertEquals("640x480@30 true 640x480 30,30 macro", run(0, 640, 480, 30, false));
        assertEquals("640x480@30 false 640x480 30,30 macro", run(0, 640, 480, 30, true));
    }
}
