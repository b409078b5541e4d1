/*
 * Speaks text through Android TextToSpeech and reports utterance progress back to native code
 * through the stored native pointer. The constructor switches audio to normal mode with the
 * speakerphone on and creates the engine, whose init listener enables speaking and plays a request
 * that arrived before startup. pause shuts the engine down and resume rebuilds it with the same
 * two listeners, so text asked for in between waits until the new engine finishes initializing.
 */
package com.lorlevo;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import java.util.HashMap;
import java.util.Locale;

public class ViewARSpeechProvider {

    private static final String TAG = "ViewARSpeechProvider";

    /**
     * Stream parameter map built in the constructor.
     */
    private HashMap<String, String> mStream;
    private TextToSpeech mSynthesizer;
    /**
     * Both listeners are kept in fields so resume can attach them to a rebuilt engine.
     */
    private TextToSpeech.OnInitListener mInitListener;
    private UtteranceProgressListener mProgressListener;
    /**
     * Set only by a successful onInit and cleared by pause; while false, textToSpeech stores its
     * request instead of speaking.
     */
    private boolean mIsInitialized = false;
    /**
     * Holds just one pending request, so a second call before initialization replaces the first.
     */
    private String mText;
    private String mLang;
    private long mNativePtr;

    ViewARSpeechProvider(long nativePtr) {
        mNativePtr = nativePtr;
        // Create a TextToSpeech instance

        Activity activity = ViewARMainActivity.mActivityPointer.get();
        ViewARAndroidBridge.getMainActivityContext();

        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(true);

        mStream = new HashMap<>();
        mStream.put(TextToSpeech.Engine.KEY_PARAM_STREAM,  String.valueOf(AudioManager.STREAM_VOICE_CALL));
        // The engine initializes asynchronously; speaking waits for onInit with a success status.
        mSynthesizer = new TextToSpeech(activity.getApplicationContext(), mInitListener = new TextToSpeech.OnInitListener() {

            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    Log.v("onInit", "TextToSpeech initialization succeeded!!!");
                    mIsInitialized = true;
                    // German is set as the default; each textToSpeech call then sets its own
                    // language.
                    mSynthesizer.setLanguage(Locale.GERMAN);

                    if(mText != null) {
                        // The pending request is replayed here and then cleared, so it is spoken
                        // at most once.
                        textToSpeech(mText, mLang);
                        mText = null;
                        mLang = null;
                    }
                } else {
                    Log.e("onInit", "TextToSpeech initialization failed!!!");
                }
            }
        });

        mSynthesizer.setOnUtteranceProgressListener(mProgressListener = new UtteranceProgressListener() {

            String TAG = "UtteranceProgressListener";

            @Override
            public void onStart(String utteranceId) {
                Log.v(TAG, "onStart: " + utteranceId);
            }

            @Override
            public void onDone(String utteranceId) {
                Log.v(TAG, "onDone: " + utteranceId);
                // A finished utterance reports progress and then success, in that order, to native
                // code.
                onProgress(mNativePtr);
                onSuccess(mNativePtr);
            }

            @Override
            public void onError(String utteranceId) {
                // Errors report a cancel to native code.
                onCancel(mNativePtr);
                Log.v(TAG, "onError: " + utteranceId);
            }
        });
    }

    public void init(String settings) {
        Log.v(TAG, "Settings: " + settings);
    }

    public void textToSpeech(String text, String language) {
        if(mIsInitialized) {
            Locale loc;
            // Only "de-de", in any letter case, selects German; every other value selects UK
            // English.
            if(language.compareToIgnoreCase("de-de") == 0)
                loc = Locale.GERMAN;
            else
                loc = Locale.UK;

            mSynthesizer.setLanguage(loc);

            // QUEUE_ADD appends to utterances already queued, and the text doubles as the
            // utterance id seen by the progress callbacks.
            mSynthesizer.speak(text,  TextToSpeech.QUEUE_ADD, null, text);
        } else {
            // Not initialized, try again when initialized
            mText = text;
            mLang = language;
        }
    }

    public void resume() {
        Log.v(TAG, "resume");
        // The engine that pause shut down is built again; speech waits for its onInit.
        if (mSynthesizer == null) {
            mSynthesizer = new TextToSpeech(ViewARMainActivity.mActivityPointer.get().getApplicationContext(), mInitListener);
            mSynthesizer.setOnUtteranceProgressListener(mProgressListener);
        }
    }

    public void cancel() {
        Log.v(TAG, "cancel");
    }

    public void pause() {
        Log.v(TAG, "pause");
        if(mSynthesizer != null) {
            mSynthesizer.stop();
            // After shutdown the engine cannot be used again; resume builds a new one.
            mSynthesizer.shutdown();
            mSynthesizer = null;
            mIsInitialized = false;
        }
    }

    public native void onProgress(long nativePtr);
    public native void onSuccess(long nativePtr);
    public native void onCancel(long nativePtr);
}
