/*
 * Renders real QR codes with BoofCV into a grayscale frame, hands the frame to
 * ViewARLearnableTargetProvider.setVideoData, and checks what it reports. The Engine shadow stands
 * in for the native pushReferenceData call and records the corner coordinates of each pushed code,
 * keyed by its text and scale. The test expects each code pushed once with corners within a pixel
 * of where it was drawn, nothing pushed for a blank frame, and the destination buffer reused
 * between calls.
 */
package com.lorlevo;

import static org.junit.Assert.*;

import boofcv.alg.fiducial.qrcode.QrCodeEncoder;
import boofcv.alg.fiducial.qrcode.QrCodeGeneratorImage;
import boofcv.struct.image.GrayU8;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.*;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ViewARLearnableTargetProviderTest.Engine.class)
public class ViewARLearnableTargetProviderTest {
    /**
     * Keys are "text scale"; static because the shadow instance is not reachable from the test.
     */
    static final Map<String, int[]> pushed = new TreeMap<>();

    @Implements(ViewARLearnableTargetProvider.class)
    public static class Engine {
        @Implementation
        protected static void pushReferenceData(int[] corners, String text, float scale) {
            // put returns the earlier value for the same key, so a second push of one code fails
            // the assertion.
            assertNull(pushed.put(text + " " + scale, corners));
        }
    }

    /** Draws the code at 4 px a module with BoofCV's 2-module white border, its top left at (x, y). */
    static void draw(byte[] frame, int w, String text, int x, int y) {
        // The frame is row-major, w bytes per row, one byte per pixel. The rendered image is
        // written with no bounds check, so the caller must leave it room: with the 100 px image
        // this draws, x + 100 <= w and y + 100 <= frame height.
        GrayU8 qr = new QrCodeGeneratorImage(4).render(new QrCodeEncoder().addAutomatic(text).fixate()).getGray();
        for (int r = 0; r < qr.height; r++)
            for (int c = 0; c < qr.width; c++)
                frame[(y + r) * w + x + c] = (byte) qr.get(c, r);
    }

    /** A 21-module code spans 84 px inside its 8 px border; corners run clockwise from top left. */
    static void corners(String key, int x, int y) {
        // Border 2 modules × 4 px = 8 px, and 8 + 21 × 4 = 92, so for a code drawn at (20, 10) the
        // top left corner is expected at (28, 18).
        int[] want = {x + 8, y + 8, x + 92, y + 8, x + 92, y + 92, x + 8, y + 92}, got = pushed.get(key);
        for (int i = 0; i < 8; i++) assertEquals(key + Arrays.toString(got), want[i], got[i], 1);
    }

    @Test
    public void pushesEachCodeOnceAndNothingForAnEmptyFrame() {
        pushed.clear();
        // 320 × 140 fits both 100 px images: LEFT covers x 20 to 119 and y 10 to 109, RIGHT covers
        // x 180 to 279 and y 30 to 129.
        int w = 320, h = 140;
        byte[] frame = new byte[w * h], blank = new byte[w * h];
        Arrays.fill(frame, (byte) 255);
        Arrays.fill(blank, (byte) 255);
        draw(frame, w, "LEFT", 20, 10);
        draw(frame, w, "RIGHT", 180, 30);
        ViewARLearnableTargetProvider provider = new ViewARLearnableTargetProvider(0);
        provider.setVideoData(frame, w, h, 1.0f);
        assertEquals(Set.of("LEFT 1.0", "RIGHT 1.0"), pushed.keySet());
        corners("LEFT 1.0", 20, 10);
        corners("RIGHT 1.0", 180, 30);
        // The buffer reference is captured here so that a second frame of the same size can be
        // shown to reuse it rather than allocate a new one.
        Object buffer = ReflectionHelpers.getField(provider, "mDestinationBuffer");
        pushed.clear();
        provider.setVideoData(blank, w, h, 1.0f);
        assertTrue(pushed.isEmpty());
        assertSame(buffer, ReflectionHelpers.getField(provider, "mDestinationBuffer"));
    }
}
