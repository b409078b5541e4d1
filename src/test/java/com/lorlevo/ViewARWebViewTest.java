/*
 * Tests DefaultHandler's reply and ViewARWebView's touch filtering. The handler answers with a
 * fixed string only when given a callback. The web view passes down, up, pointer-down and cancel
 * on, turns the down/up pair into one click, and drops moves that come too soon after the last
 * move it passed.
 */
package com.lorlevo;

import static org.junit.Assert.*;

import android.view.MotionEvent;
import com.lorlevo.webviewjavascriptbridge.DefaultHandler;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewARWebViewTest {

    @Test
    public void defaultHandlerAnswersOnlyACallback() {
        List<String> answers = new ArrayList<>();
        // With a null callback the handler adds nothing and does not throw.
        new DefaultHandler().handler("{}", answers::add);
        new DefaultHandler().handler("{}", null);
        assertEquals(List.of("DefaultHandler response data"), answers);
    }

    /** The host's web view takes no touches itself (false); a swallowed event returns true. */
    @Test
    public void clicksPassAndMovesAreThrottledFromTheLastPassedOne() {
        ViewARWebView web = new ViewARWebView(RuntimeEnvironment.getApplication());
        int[] clicks = {0};
        web.setOnClickListener(v -> clicks[0]++);
        StringBuilder passed = new StringBuilder();
        // Pairs of action and event time in ms. The 149 move is 39 after the passed 110 and is
        // dropped; 151 is 41 after and passes; 160 is 9 after 151 and is dropped.
        int[][] events = {{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 110}, {MotionEvent.ACTION_MOVE, 149},
                {MotionEvent.ACTION_MOVE, 151}, {MotionEvent.ACTION_MOVE, 160}, {MotionEvent.ACTION_UP, 161},
                {MotionEvent.ACTION_POINTER_DOWN, 170}, {MotionEvent.ACTION_CANCEL, 171}};
        for (int[] e : events) {
            // 'P' marks an event passed on (false), '-' one swallowed (true); each is at (5,5)
            // with meta state 0.
            passed.append(web.onTouchEvent(MotionEvent.obtain(100, e[1], e[0], 5, 5, 0)) ? '-' : 'P');
        }
        assertEquals("PP-P-PPP", passed.toString());
        // One click from the down/up pair.
        assertEquals(1, clicks[0]);
    }
}
