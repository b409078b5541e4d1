/*
 * Feeds speech recognized through Android SpeechRecognizer to native code. init stores the
 * language and, only when microphone permission is already granted, builds the recognizer;
 * otherwise it requests the permission and leaves the recognizer unbuilt. start, pause and resume
 * drive listening through the mIsPaused flag, and the RecognitionListener callbacks restart
 * listening after results, no-match, speech timeout and busy errors. Each final result's first
 * match is handed to onText.
 */
package com.lorlevo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;

import java.util.ArrayList;
import java.util.Locale;

public class ViewARTextProvider implements RecognitionListener {

    private static final String TAG = "TextProvider";

    /**
     * Stays null until initializeRecognizer runs, so start, cancel and pause need it to have run
     * first.
     */
    SpeechRecognizer mRecognizer   = null;
    Intent           mRecognizerIntent;
    String           mLang;
    long             mNativePtr;
    /**
     * Set once a recognizer exists; resume does nothing before that.
     */
    boolean          mIsInitialized;
    /**
     * Starts true so the first resume after initialization begins listening.
     */
    boolean          mIsPaused;

    ViewARTextProvider(long nativePtr) {
        mNativePtr = nativePtr;
        mIsInitialized = false;
        mIsPaused = true;
    }

    public void init(String settings) {
        Log.v(TAG, "Settings: " + settings);
        // The settings string is used directly as the language code read by initializeRecognizer.
        mLang = settings;
        Activity activity = ViewARMainActivity.mActivityPointer.get();
        if (activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            if (activity.shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) {
                Log.d(TAG, "Request for microphone permission");
            }

            // Without permission the recognizer is not built here; the request is identified by
            // ViewARMainActivity.PERMISSION_REQUEST_AUDIO.
            activity.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, ViewARMainActivity.PERMISSION_REQUEST_AUDIO);
        } else {
            initializeRecognizer(activity);
        }
    }

    public void initializeRecognizer(Activity activity) {
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);

        mRecognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        mRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        mRecognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, activity.getPackageName());

        Locale loc;
        // "de-de" in any case maps to German and anything else to UK English; the intent gets the
        // locale's tag, "de" or "en-GB".
        if (mLang.compareToIgnoreCase("de-de") == 0)
            loc = Locale.GERMAN;
        else
            loc = Locale.UK;

        mRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, loc.toLanguageTag());

        // A recognizer built before is let go of first.
        if (mRecognizer != null)
            mRecognizer.destroy();
        mRecognizer = SpeechRecognizer.createSpeechRecognizer(activity);
        mRecognizer.setRecognitionListener(this);

        mIsInitialized = true;
    }

    public void start() {
        Log.d(TAG, "start");
        // Listening begins first and only then is the provider marked as not paused.
        mRecognizer.startListening(mRecognizerIntent);
        mIsPaused = false;
    }

    public void cancel() {
        Log.v(TAG, "cancel");
        mRecognizer.cancel();
    }

    public void pause() {
        Log.v(TAG, "pause()");
        // A second pause without a start in between does nothing.
        if (!mIsPaused) {
            cancel();
            mIsPaused = true;
            mRecognizer.stopListening();
        }
    }

    public void resume() {
        if (mIsInitialized) {
            Log.d(TAG, "resume()");

            // Listening restarts only if it was paused, so resuming while already listening does
            // not call startListening again.
            if (mIsPaused) {
                start();
            }
        }
    }

    /**
     * Tells whether the device offers a speech recognition service for the given context.
     */
    static boolean isRecognitionAvailable(Context context) {
        return SpeechRecognizer.isRecognitionAvailable(context);
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
    }

    @Override
    public void onBeginningOfSpeech() {
        Log.v(TAG, " >>>>> The user has started speaking");
    }

    @Override
    public void onRmsChanged(float rmsdB) {
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
        Log.d(TAG, "onBufferReceived");
    }

    @Override
    public void onEndOfSpeech() {
        Log.v(TAG, " <<<< The user has stopped speaking");
    }

    @Override
    public void onError(int error) {
        // Listening has stopped; the cases below that restart it start it again, else the next
        // resume does.
        mIsPaused = true;
        // Errors not handled below leave listening stopped until the next resume.
        switch (error) {
            case SpeechRecognizer.ERROR_AUDIO:
                Log.v(TAG, "onError: ERROR_AUDIO");
                break;
            case SpeechRecognizer.ERROR_CLIENT:
                Log.v(TAG, "onError: ERROR_CLIENT");
                break;
            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                Log.v(TAG, "onError: ERROR_INSUFFICIENT_PERMISSIONS");
                break;
            case SpeechRecognizer.ERROR_NETWORK:
                Log.v(TAG, "onError: ERROR_NETWORK");
                break;
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                Log.v(TAG, "onError: ERROR_NETWORK_TIMEOUT");
                break;
            case SpeechRecognizer.ERROR_NO_MATCH:
                Log.d(TAG, "onError: ERROR_NO_MATCH");
                // No match and speech timeout simply start listening again with the same
                // recognizer.
                start();
                break;
            case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                Log.v(TAG, "onError: ERROR_RECOGNIZER_BUSY");
                mRecognizer.stopListening();
                // The busy recognizer is destroyed and built again before listening resumes.
                mRecognizer.destroy();
                // initializeRecognizer also calls destroy when mRecognizer is set, so this
                // recognizer receives destroy twice before the new one is built.
                initializeRecognizer(ViewARMainActivity.mActivityPointer.get());
                start();
                break;
            case SpeechRecognizer.ERROR_SERVER:
                Log.v(TAG, "onError: ERROR_SERVER");
                break;
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                Log.d(TAG, "onError: ERROR_SPEECH_TIMEOUT");
                start();
                break;
            default:
                Log.v(TAG, "onError unknown: " + error);
                break;
        }
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
        Log.d(TAG, "onEvent");
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
        Log.d(TAG, "onPartialResults");
    }

    @Override
    public void onResults(Bundle results) {
        // Only the first recognition candidate is used.
        ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        Log.v(TAG, "onResults:" + matches.get(0));

        onText(mNativePtr, matches.get(0));
        // Listening restarts directly after each result, leaving mIsPaused false.
        mRecognizer.startListening(mRecognizerIntent);
    }

    public native void onText(long nativePtr, String text);
}
