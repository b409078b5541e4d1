/*
 * Drives ViewARMainActivity under Robolectric and checks what reaches the engine from sensors,
 * location, speech recognition and text to speech. Calls are observed two ways. The Text and
 * Speech shadows replace the static callbacks of the two providers, and together with the
 * recognizer's start, cancel and stop they append to the shared calls list. Bridge calls such as
 * onCompassEvent are parsed back from log lines under ViewARAndroidBridge.TAG by engine. setUp
 * clears that list and resets the static bridge and activity flags before building each activity,
 * so no test sees state left by another.
 */
package com.lorlevo;

import static android.hardware.Sensor.TYPE_ACCELEROMETER;
import static android.hardware.Sensor.TYPE_MAGNETIC_FIELD;
import static android.hardware.Sensor.TYPE_ROTATION_VECTOR;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowSpeechRecognizerImpl;
import org.robolectric.shadows.ShadowTextToSpeech;

/**
 * Registering the three shadows here makes them active for every test in the class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {EngineInputTest.Text.class, EngineInputTest.Speech.class, EngineInputTest.Recognizer.class})
public class EngineInputTest {

    // Static because the shadowed callbacks are static and Robolectric creates the shadow
    // instances itself. It holds the calls in the order they happened.
    static final List<String> calls = new ArrayList<>();
    // sqrt(0.5), about 0.7071, is both the sine and the cosine of 45 degrees. It is a component of
    // a 90 degree rotation quaternion.
    static final double H = Math.sqrt(0.5);

    @Implements(ViewARTextProvider.class)
    public static class Text {
        @Implementation
        protected static void onText(long ptr, String text) { calls.add("onText " + ptr + " " + text); }
    }

    @Implements(ViewARSpeechProvider.class)
    public static class Speech {
        @Implementation
        protected static void onProgress(long ptr) { calls.add("onProgress " + ptr); }
        @Implementation
        protected static void onSuccess(long ptr) { calls.add("onSuccess " + ptr); }
        @Implementation
        protected static void onCancel(long ptr) { calls.add("onCancel " + ptr); }
    }

    // startListening records and then delegates, so the intent is still kept and language can read
    // it back. cancel and stop only record.
    @Implements(className = "android.speech.SpeechRecognizerImpl")
    public static class Recognizer extends ShadowSpeechRecognizerImpl {
        @Implementation
        @Override
        protected void startListening(Intent intent) { calls.add("start"); super.startListening(intent); }
        @Implementation
        protected void cancel() { calls.add("cancel"); }
        @Implementation
        protected void stopListening() { calls.add("stop"); }
    }

    ActivityController<ViewARMainActivity> ctl;
    ViewARMainActivity activity;
    ShadowSensorManager sensors;
    // Index 0 is the accelerometer, 1 the magnetometer and 2 the rotation vector, the order send
    // takes.
    final Sensor[] sensor = new Sensor[3];

    @Before
    public void setUp() {
        calls.clear();
        // These statics live beyond one activity and must be reset before the activity is built,
        // because it reads them.
        ViewARAndroidBridge.sdkBundleId = null;
        ViewARAndroidBridge.gyroscopeRotation = false;
        ViewARBaseActivity.mVuforiaIsActive = false;
        ViewARBaseActivity.mWikitudeIsActive = false;
        ctl = Robolectric.buildActivity(ViewARMainActivity.class).setup();
        activity = ctl.get();
    }

    /** The device has the three sensors; a link in the start page starts the AR view. */
    void startArView() {
        // The sensors are added after the activity already exists. The test then expects the AR
        // start link to register the listener.
        sensors = shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE));
        int[] types = {TYPE_ACCELEROMETER, TYPE_MAGNETIC_FIELD, TYPE_ROTATION_VECTOR};
        for (int i = 0; i < 3; i++) {
            sensors.addSensor(sensor[i] = ShadowSensor.newInstance(types[i]));
        }
        WebView web = Host.webView(activity, "viewARMainSplashView");
        // The start screen's link is what starts the AR view. The work it posts only runs on the
        // looper turn that follows.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "viewarui://start/fromStartscreen?modelHtml=m1");
        Host.runMainLooper();
        for (Sensor s : sensor) {
            // The first listener registered must cover all three sensors, so one listener serves
            // them all.
            assertTrue(sensors.hasListener(sensors.getListeners().get(0), s));
        }
    }

    void send(int i, long time, float... values) {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor[i]).setValues(values).setTimestamp(time).build());
    }

    /** Arguments of the engine's last call of that name, or null. */
    static double[] engine(String call) {
        // The last matching log line wins. For example "onCompassEvent[315.0]" has the name and
        // brackets cut off and becomes {315.0}. Matching on the name plus "[" keeps a longer name
        // with the same start from matching.
        double[] args = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(ViewARAndroidBridge.TAG)) {
            if (item.msg.startsWith(call + "[")) {
                args = Arrays.stream(item.msg.substring(call.length() + 1, item.msg.length() - 1).split(", "))
                        .mapToDouble(Double::parseDouble).toArray();
            }
        }
        return args;
    }

    @Test
    public void compassHeadingFromAccelerometerAndMagnetometer() {
        startArView();
        // A magnetometer reading alone gives no heading while no accelerometer reading has
        // arrived.
        send(1, 1, 20, 20, -40);
        assertNull(engine("onCompassEvent"));
        // flat device, field toward +x+y: azimuth atan2(-20, 20) = -45 degrees, i.e. 315
        send(0, 2, 0, 0, 9.81f);
        // After the accelerometer reading, the same field reading now produces a heading.
        send(1, 3, 20, 20, -40);
        assertArrayEquals(new double[]{315}, engine("onCompassEvent"), 1e-3);
        // Following a start link a second time must not add a second sensor listener.
        shadowOf(Host.webView(activity, "viewARMainSplashView")).getWebViewClient().shouldOverrideUrlLoading(null, "viewarui://start/again");
        Host.runMainLooper();
        assertEquals(1, sensors.getListeners().size());
        // Destroying the activity must unregister every sensor listener.
        ctl.pause().stop().destroy();
        assertTrue(sensors.getListeners().isEmpty());
    }

    @Test
    public void rotationVectorGivesQuaternionRemappedOnRequest() {
        startArView();
        // 90 degrees about z: (0, 0, sin 45) -> (x, y, z, w) = (0, 0, H, H)
        send(2, 123456789012L, 0, 0, (float) H);
        // Arguments are x, y, z, w and then the event timestamp. The event carries only three
        // values, and w is derived as sqrt(1 - 0.5) = H.
        assertArrayEquals(new double[]{0, 0, H, H, 123456789012L}, engine("onGyroscopeEvent"), 1e-6);
        // remap (AXIS_Y, AXIS_MINUS_X) multiplies by -90 degrees about z: identity
        ViewARAndroidBridge.gyroscopeRotation = true;
        // A new timestamp, so the assertion proves this is a fresh call and not the earlier one.
        send(2, 7, 0, 0, (float) H);
        assertArrayEquals(new double[]{0, 0, 0, 1, 7}, engine("onGyroscopeEvent"), 1e-6);
    }

    @Test
    public void locationFixAfterPermissionGoesToEngine() throws Exception {
        startArView();
        // activateGPS is private, so it is reached through reflection.
        java.lang.reflect.Method gps = ViewARMainActivity.class.getDeclaredMethod("activateGPS");
        gps.setAccessible(true);
        gps.invoke(activity);
        // The location permission is asked for with request code 6.
        assertEquals(6, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Grant result 0 is PERMISSION_GRANTED. The permissions array is passed as null.
        activity.onRequestPermissionsResult(6, null, new int[]{0});
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.25);
        fix.setLongitude(16.5);
        fix.setAltitude(171);
        fix.setAccuracy(4);
        // The simulated fix goes to the location listener that was registered once the permission
        // was granted.
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        Host.runMainLooper();
        // Zero tolerance: latitude, longitude, altitude and accuracy must reach the engine
        // unchanged and in that order.
        assertArrayEquals(new double[]{48.25, 16.5, 171, 4}, engine("onGPSEvent"), 0);
    }

    ViewARTextProvider recognizer(String lang) {
        // The provider's number 42 is what shows up in the recorded onText calls.
        ViewARTextProvider text = new ViewARTextProvider(42);
        activity.setTextProvider(text);
        text.init(lang);
        return text;
    }

    Object language(ViewARTextProvider text) {
        // resume starts listening, so the latest recognizer has a recorded intent to read.
        text.resume();
        ShadowSpeechRecognizer rec = Shadow.extract(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        return rec.getLastRecognizerIntent().getSerializableExtra(RecognizerIntent.EXTRA_LANGUAGE);
    }

    @Test
    public void speechRecognitionHandsBestMatchToEngine() {
        // RECORD_AUDIO is granted before init, so the recognizer is built at once. Compare the
        // test without the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ViewARTextProvider text = recognizer("de-de");
        // "de-de" reaches the recognizer as "de". The resume inside language already made the
        // first "start".
        assertEquals("de", language(text));
        text.resume();
        ShadowSpeechRecognizer rec = Shadow.extract(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of("hallo welt", "hallo")));
        // The first entry, the best match, is what goes to the engine.
        rec.triggerOnResults(results);
        rec.triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        rec.triggerOnError(SpeechRecognizer.ERROR_SPEECH_TIMEOUT);
        SpeechRecognizer busy = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        // A busy error drops the current recognizer and builds a new one.
        rec.triggerOnError(SpeechRecognizer.ERROR_RECOGNIZER_BUSY);
        assertNotSame(busy, ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        // The new recognizer has its own shadow, so the one extracted earlier is stale.
        rec = Shadow.extract(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        rec.triggerOnResults(results);
        rec.triggerOnError(SpeechRecognizer.ERROR_NETWORK);
        text.resume();
        text.pause();
        text.pause();
        // The trace runs as follows. Results give onText and then a restart, and no-match and
        // timeout each restart. Busy adds stop, then start on the new recognizer. Its results and
        // network error add onText, start and start. The two pauses add cancel and stop. The
        // resume calls made while already listening add nothing.
        assertEquals(List.of("start", "onText 42 hallo welt", "start", "start", "start", "stop", "start",
                "onText 42 hallo welt", "start", "start", "cancel", "stop"), calls);
    }

    @Test
    public void recognizerWithoutPermissionAsksThenBuildsUkEnglish() {
        ViewARTextProvider text = recognizer("en-us");
        // Without RECORD_AUDIO, init asks for it with request code 1 and builds no recognizer yet.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertNull(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        activity.onRequestPermissionsResult(1, null, new int[]{0});
        // Once the permission result arrives the recognizer is built, and its intent carries
        // "en-GB" although "en-us" was passed.
        assertEquals("en-GB", language(text));
    }

    @Test
    public void textToSpeechSpeaksAndReportsToEngine() {
        ViewARSpeechProvider speech = new ViewARSpeechProvider(7);
        activity.setSpeechProvider(speech);
        // setSpeechProvider has already created a TextToSpeech instance.
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        speech.textToSpeech("Hello", "en-gb");
        // Nothing is spoken before initialization has succeeded. The request is held until then.
        assertNull(tts.getLastSpokenText());
        // Initialization success speaks the held "Hello" with the UK locale that "en-gb" maps to.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(Locale.UK, tts.getCurrentLanguage());
        Host.runMainLooper();
        // The second log line under that tag reports that Hello has finished.
        assertEquals("onDone: Hello", ShadowLog.getLogsForTag("UtteranceProgressListener").get(1).msg);
        speech.textToSpeech("Hallo", "de-de");
        // The language is set again on each call, here to German for "de-de".
        assertEquals(Locale.GERMAN, tts.getCurrentLanguage());
        assertEquals(List.of("Hello", "Hallo"), tts.getSpokenTextList());
        tts.getUtteranceProgressListener().onError("Hallo");
        speech.pause();
        // pause both stops and shuts down the engine instance.
        assertTrue(tts.isStopped() && tts.isShutdown());
        // By this point the engine has seen exactly progress, success and cancel for provider 7.
        assertEquals(List.of("onProgress 7", "onSuccess 7", "onCancel 7"), calls);
        speech.resume();
        speech.textToSpeech("Again", "en-gb");
        // After resume a new instance is created, so its shadow must be fetched again and
        // initialized before anything is spoken.
        tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(List.of("Again"), tts.getSpokenTextList());
    }
}
