/*
 * A WebView that thins out finger-move events, passing a move on only when over 40 ms of event
 * time have gone by since the last one passed, and reports a click each time a finger lifts.
 */
package com.lorlevo;

import android.content.Context;
import android.view.MotionEvent;
import android.webkit.WebView;

public class ViewARWebView extends WebView {
    public ViewARWebView(Context context) {
        super(context);
    }

    private long lastMoveEventTime = -1;
    /**
     * Milliseconds of event time; e.g. moves at 1000, 1030 and 1050 ms: 1000 and 1050 pass, 1030
     * is dropped.
     */
    private int eventTimeInterval = 40;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        long eventTime = event.getEventTime();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
                // One click a tap, when the finger lifts.
                if (event.getAction() == MotionEvent.ACTION_UP)
                    performClick();
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_MOVE:

                // throttle move events
                if (eventTime - lastMoveEventTime > eventTimeInterval) {
                    lastMoveEventTime = eventTime;
                    return super.onTouchEvent(event);
                }
                break;

            default:
                // Further fingers and cancelled gestures reach the web view too.
                return super.onTouchEvent(event);
        }
        // Dropped moves still return true, so the event counts as handled.
        return true;
    }

    @Override
    public boolean performClick() {
        super.performClick();

        return true;
    }

}
