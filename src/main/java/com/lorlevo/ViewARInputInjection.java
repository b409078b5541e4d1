/*
 * Passes each call straight to ViewARAndroidBridge and returns its boolean unchanged, so whether
 * an event counts as handled is decided there. Key down and key up both send the key code, the
 * event's Unicode character and true or false for the direction. The soft keyboard is shown and
 * hidden through the host activity's input method service, always for the one SurfaceView given at
 * construction.
 */
package com.lorlevo;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.inputmethod.InputMethodManager;

/**
 * Hands touch and key input of the AR view to the engine and shows or hides the soft keyboard.
 */
public class ViewARInputInjection {

    private final ViewARBaseActivity mHost;
    private final SurfaceView mView;

    public ViewARInputInjection(ViewARBaseActivity host, SurfaceView view) {
        mHost = host;
        mView = view;
    }

    public boolean injectTouchEvent(MotionEvent event) {
        return ViewARAndroidBridge.onTouchEvent(event);
    }

    public boolean injectKeyDown(int keyCode, KeyEvent event) {
        // getUnicodeChar gives 0 for keys that produce no character, so the bridge gets 0 for
        // those.
        return ViewARAndroidBridge.onKeyEvent(keyCode, event.getUnicodeChar(), true);
    }

    public boolean injectKeyUp(int keyCode, KeyEvent event) {
        return ViewARAndroidBridge.onKeyEvent(keyCode, event.getUnicodeChar(), false);
    }

    public void showKeyboard(boolean show) {
        InputMethodManager imm = (InputMethodManager) mHost.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            // The soft keyboard attaches to the focused view, so the view has to be able to take
            // focus in touch mode and hold it before showSoftInput is called.
            mView.setFocusableInTouchMode(true);
            mView.requestFocus();
            imm.showSoftInput(mView, InputMethodManager.SHOW_IMPLICIT);
        } else {
            // Hiding goes by the window token, so focus does not have to be changed back.
            imm.hideSoftInputFromWindow(mView.getWindowToken(), 0);
        }
    }
}
