/*
 * Each test wraps one seeded random input sub-image and pairs every BoofCV convolution call with a
 * holder built from the same kernel weights. check then compares the two outputs. Horizontal
 * holders run over every output row through rows, while vertical holders skip a kernel radius at
 * the top and bottom. The 2D standard holders run through range in two halves, so a holder must
 * give the same result when it is called for disjoint row blocks. All kernels, inputs and output
 * fills draw from the one Random in a fixed order, so adding or moving a draw changes every value
 * that follows it.
 */
package boofcv.alg.filter.convolve.noborder;

import boofcv.alg.misc.GImageMiscOps;
import boofcv.concurrency.IWorkArrays;
import boofcv.concurrency.IntRangeConsumer;
import boofcv.core.image.GeneralizedImageOps;
import boofcv.struct.convolve.Kernel1D_F32;
import boofcv.struct.convolve.Kernel1D_S32;
import boofcv.struct.convolve.Kernel2D_S32;
import boofcv.struct.image.GrayF32;
import boofcv.struct.image.GrayS16;
import boofcv.struct.image.GrayS32;
import boofcv.struct.image.GrayS8;
import boofcv.struct.image.GrayU16;
import boofcv.struct.image.GrayU8;
import boofcv.struct.image.ImageGray;
import org.junit.Test;

import java.util.Random;
import java.util.function.Consumer;
import java.util.function.IntConsumer;

import static org.junit.Assert.assertEquals;

/**
 * Runs each row holder over all its rows of a seeded random sub-image and checks that the output,
 * border included, matches pixel for pixel what BoofCV's single-threaded noborder convolution gives
 * for the same kernel and divisor. Holders are built with the arguments in the order of BoofCV's
 * lambdas: radius and width after the images, the data arrays, then half the divisor and the divisor.
 */
public class TestConvolveImageRowBodies {
    /**
     * Parent image size. Every sub-image spans x 2..21 and y 1..15, so it is 20 wide, 16 tall,
     * with stride 25 and start index 1*25+2 = 27.
     */
    private static final int W = 25, H = 19;
    /**
     * The holders get DIV/2 = 3 by integer division as the rounding term, next to the divisor 7.
     */
    private static final int DIV = 7;

    /**
     * The fixed seed makes every run draw the same data. Field initializers run in textual order,
     * so a, b, c, d and then the 25 weights of k2 are always drawn first.
     */
    private final Random rand = new Random(234);
    /**
     * The array lengths 5, 7, 9 and 7 give radii 2, 3, 4 and 3, which are the radius arguments
     * passed to the holders built from them.
     */
    private final int[] a = weights(5), b = weights(7), c = weights(9), d = weights(7);
    private final Kernel1D_S32 ka = new Kernel1D_S32(a, 5), kb = new Kernel1D_S32(b, 7);
    private final Kernel1D_S32 kc = new Kernel1D_S32(c, 9), kd = new Kernel1D_S32(d, 7);
    /**
     * A 5 by 5 kernel whose 25 weights are drawn after the four 1D arrays.
     */
    private final Kernel2D_S32 k2 = new Kernel2D_S32(5, weights(25));

    public TestConvolveImageRowBodies() {
        // With width 5 the kernel covers one pixel before and three after the centre. That is why
        // the 2D holders get 1 and 3 and run over rows 1 up to height-3, which for 16 rows is
        // 1..12.
        k2.offset = 1; // off centre, so the left and right borders differ
    }

    @Test
    public void grayU8() {
        // fillUniform's upper bound is exclusive for integer images, so 256 allows the whole U8
        // range 0..255.
        GrayU8 in = random(new GrayU8(W, H), 0, 256);
        // A horizontal kernel only needs a margin in x, so every row from 0 to height is run.
        check(new GrayS8(W, H), o -> ConvolveImageUnrolled_SB_U8_I8_Div.horizontal5(ka, in, o, DIV),
                o -> rows(new ConvolveImageUnrolledU8I8DivHorizontal5(o, 2, in, in.width, in.data, a[0], a[1], a[2], a[3], a[4], o.data, DIV/2, DIV), 0, o.height));
        check(new GrayS8(W, H), o -> ConvolveImageUnrolled_SB_U8_I8_Div.horizontal7(kb, in, o, DIV),
                o -> rows(new ConvolveImageUnrolledU8I8DivHorizontal7(o, 3, in, in.width, in.data, b[0], b[1], b[2], b[3], b[4], b[5], b[6], o.data, DIV/2, DIV), 0, o.height));
        // A vertical radius of 2 leaves rows 2 up to height-2 (2..13 for 16 rows), and those rows
        // are the only ones the holder is asked for.
        check(new GrayS8(W, H), o -> ConvolveImageUnrolled_SB_U8_I8_Div.vertical5(ka, in, o, DIV),
                o -> rows(new ConvolveImageUnrolledU8I8DivVertical5(o, in, 2, o.width, in.data, a[0], a[1], a[2], a[3], a[4], o.data, DIV/2, DIV), 2, o.height - 2));
        // The variants without _Div take no divisor or rounding arguments, so the holder stops at
        // the output data array.
        check(new GrayS16(W, H), o -> ConvolveImageUnrolled_SB_U8_I16.horizontal9(kc, in, o),
                o -> rows(new ConvolveImageUnrolledU8I16Horizontal9(o, 4, in, in.width, in.data, c[0], c[1], c[2], c[3], c[4], c[5], c[6], c[7], c[8], o.data), 0, o.height));
        check(new GrayS16(W, H), o -> ConvolveImageUnrolled_SB_U8_I16.vertical7(kd, in, o),
                o -> rows(new ConvolveImageUnrolledU8I16Vertical7(o, in, 3, o.width, in.data, d[0], d[1], d[2], d[3], d[4], d[5], d[6], o.data), 3, o.height - 3));
        // BoofCV gets null work arrays here, while the holder gets its own IWorkArrays sized to
        // the input width.
        check(new GrayS8(W, H), o -> ConvolveImageStandard_SB.convolve(k2, in, o, DIV, null),
                o -> range(new ConvolveImageStandardRange18(new IWorkArrays(in.width), in, 1, in.width, 3, k2, in.data, k2.data, o, o.data, DIV/2, DIV), 1, o.height - 3));
    }

    @Test
    public void grayS16() {
        // The full signed 16-bit range, so negative inputs and sums are exercised.
        GrayS16 in = random(new GrayS16(W, H), -32768, 32768);
        check(new GrayS16(W, H), o -> ConvolveImageUnrolled_SB_S16_I16_Div.horizontal5(ka, in, o, DIV),
                o -> rows(new ConvolveImageUnrolledS16I16DivHorizontal5(o, 2, in, in.width, in.data, a[0], a[1], a[2], a[3], a[4], o.data, DIV/2, DIV), 0, o.height));
        check(new GrayS16(W, H), o -> ConvolveImageUnrolled_SB_S16_I16_Div.horizontal7(kb, in, o, DIV),
                o -> rows(new ConvolveImageUnrolledS16I16DivHorizontal7(o, 3, in, in.width, in.data, b[0], b[1], b[2], b[3], b[4], b[5], b[6], o.data, DIV/2, DIV), 0, o.height));
        check(new GrayS16(W, H), o -> ConvolveImageUnrolled_SB_S16_I16_Div.vertical5(ka, in, o, DIV),
                o -> rows(new ConvolveImageUnrolledS16I16DivVertical5(o, in, 2, o.width, in.data, a[0], a[1], a[2], a[3], a[4], o.data, DIV/2, DIV), 2, o.height - 2));
        check(new GrayS16(W, H), o -> ConvolveImageUnrolled_SB_S16_I16.horizontal9(kc, in, o),
                o -> rows(new ConvolveImageUnrolledS16I16Horizontal9(o, 4, in, in.width, in.data, c[0], c[1], c[2], c[3], c[4], c[5], c[6], c[7], c[8], o.data), 0, o.height));
        check(new GrayS16(W, H), o -> ConvolveImageUnrolled_SB_S16_I16.vertical7(kd, in, o),
                o -> rows(new ConvolveImageUnrolledS16I16Vertical7(o, in, 3, o.width, in.data, d[0], d[1], d[2], d[3], d[4], d[5], d[6], o.data), 3, o.height - 3));
        check(new GrayS16(W, H), o -> ConvolveImageStandard_SB.convolve(k2, in, o, DIV, null),
                o -> range(new ConvolveImageStandardRange21(new IWorkArrays(in.width), in, 1, in.width, 3, k2, in.data, k2.data, o, o.data, DIV/2, DIV), 1, o.height - 3));
    }

    @Test
    public void grayU16() {
        // The full unsigned 16-bit range, read with the masking the U16 code applies.
        GrayU16 in = random(new GrayU16(W, H), 0, 65536);
        check(new GrayS16(W, H), o -> ConvolveImageUnrolled_SB_U16_I16_Div.horizontal5(ka, in, o, DIV),
                o -> rows(new ConvolveImageUnrolledU16I16DivHorizontal5(o, 2, in, in.width, in.data, a[0], a[1], a[2], a[3], a[4], o.data, DIV/2, DIV), 0, o.height));
        check(new GrayS16(W, H), o -> ConvolveImageUnrolled_SB_U16_I16_Div.horizontal7(kb, in, o, DIV),
                o -> rows(new ConvolveImageUnrolledU16I16DivHorizontal7(o, 3, in, in.width, in.data, b[0], b[1], b[2], b[3], b[4], b[5], b[6], o.data, DIV/2, DIV), 0, o.height));
        check(new GrayS16(W, H), o -> ConvolveImageUnrolled_SB_U16_I16_Div.vertical5(ka, in, o, DIV),
                o -> rows(new ConvolveImageUnrolledU16I16DivVertical5(o, in, 2, o.width, in.data, a[0], a[1], a[2], a[3], a[4], o.data, DIV/2, DIV), 2, o.height - 2));
        check(new GrayS16(W, H), o -> ConvolveImageUnrolled_SB_U16_I16.horizontal9(kc, in, o),
                o -> rows(new ConvolveImageUnrolledU16I16Horizontal9(o, 4, in, in.width, in.data, c[0], c[1], c[2], c[3], c[4], c[5], c[6], c[7], c[8], o.data), 0, o.height));
        check(new GrayS16(W, H), o -> ConvolveImageUnrolled_SB_U16_I16.vertical7(kd, in, o),
                o -> rows(new ConvolveImageUnrolledU16I16Vertical7(o, in, 3, o.width, in.data, d[0], d[1], d[2], d[3], d[4], d[5], d[6], o.data), 3, o.height - 3));
        check(new GrayS16(W, H), o -> ConvolveImageStandard_SB.convolve(k2, in, o, DIV, null),
                o -> range(new ConvolveImageStandardRange27(new IWorkArrays(in.width), in, 1, in.width, 3, k2, in.data, k2.data, o, o.data, DIV/2, DIV), 1, o.height - 3));
    }

    @Test
    public void grayS32() {
        // Wide signed values, so the divisor and rounding are tested far from zero.
        GrayS32 in = random(new GrayS32(W, H), -1e9, 1e9);
        check(new GrayS32(W, H), o -> ConvolveImageUnrolled_SB_S32_S32_Div.horizontal5(ka, in, o, DIV),
                o -> rows(new ConvolveImageUnrolledS32S32DivHorizontal5(o, 2, in, in.width, in.data, a[0], a[1], a[2], a[3], a[4], o.data, DIV/2, DIV), 0, o.height));
        check(new GrayS32(W, H), o -> ConvolveImageUnrolled_SB_S32_S32_Div.horizontal7(kb, in, o, DIV),
                o -> rows(new ConvolveImageUnrolledS32S32DivHorizontal7(o, 3, in, in.width, in.data, b[0], b[1], b[2], b[3], b[4], b[5], b[6], o.data, DIV/2, DIV), 0, o.height));
        check(new GrayS32(W, H), o -> ConvolveImageUnrolled_SB_S32_S32_Div.vertical5(ka, in, o, DIV),
                o -> rows(new ConvolveImageUnrolledS32S32DivVertical5(o, in, 2, o.width, in.data, a[0], a[1], a[2], a[3], a[4], o.data, DIV/2, DIV), 2, o.height - 2));
        check(new GrayS32(W, H), o -> ConvolveImageUnrolled_SB_S32_S32.horizontal9(kc, in, o),
                o -> rows(new ConvolveImageUnrolledS32S32Horizontal9(o, 4, in, in.width, in.data, c[0], c[1], c[2], c[3], c[4], c[5], c[6], c[7], c[8], o.data), 0, o.height));
        check(new GrayS32(W, H), o -> ConvolveImageUnrolled_SB_S32_S32.vertical7(kd, in, o),
                o -> rows(new ConvolveImageUnrolledS32S32Vertical7(o, in, 3, o.width, in.data, d[0], d[1], d[2], d[3], d[4], d[5], d[6], o.data), 3, o.height - 3));
        check(new GrayS32(W, H), o -> ConvolveImageStandard_SB.convolve(k2, in, o, DIV, null),
                o -> range(new ConvolveImageStandardRange34(new IWorkArrays(in.width), in, 1, in.width, 3, k2, in.data, k2.data, o, o.data, DIV/2, DIV), 1, o.height - 3));
    }

    @Test
    public void grayF32() {
        GrayF32 in = random(new GrayF32(W, H), -100, 100);
        // One set of float weights serves both kernels, and the 7-wide kernel uses only e[0] to
        // e[6]. Both sides therefore see identical values.
        float[] e = new float[9];
        for (int i = 0; i < e.length; i++) {
            // Weights in [-1, 1).
            e[i] = rand.nextFloat()*2 - 1;
        }
        // The comparison is bit for bit, so the holder has to add the float terms in the same
        // order as BoofCV.
        check(new GrayF32(W, H), o -> ConvolveImageUnrolled_SB_F32_F32.horizontal9(new Kernel1D_F32(e, 9), in, o),
                o -> rows(new ConvolveImageUnrolledF32F32Horizontal9(o, 4, in, in.width, in.data, e[0], e[1], e[2], e[3], e[4], e[5], e[6], e[7], e[8], o.data), 0, o.height));
        check(new GrayF32(W, H), o -> ConvolveImageUnrolled_SB_F32_F32.vertical7(new Kernel1D_F32(e, 7), in, o),
                o -> rows(new ConvolveImageUnrolledF32F32Vertical7(o, in, 3, o.width, in.data, e[0], e[1], e[2], e[3], e[4], e[5], e[6], o.data), 3, o.height - 3));
    }

    /**
     * nextInt(201) - 100 gives integer weights from -100 to 100 inclusive.
     */
    private int[] weights(int n) {
        int[] w = new int[n];
        for (int i = 0; i < n; i++) {
            w[i] = rand.nextInt(201) - 100;
        }
        return w;
    }

    /** Fills the parent with random values and returns an inner sub-image with its own stride. */
    private <T extends ImageGray<T>> T random(T parent, double min, double max) {
        // The whole parent is filled, so the pixels around the sub-image also hold random values
        // rather than zeros.
        GImageMiscOps.fillUniform(parent, rand, min, max);
        return parent.subimage(2, 1, W - 3, H - 2, null);
    }

    /** Runs the range in two parts, as the row blocks of a thread pool would. */
    private static void range(IntRangeConsumer body, int y0, int y1) {
        // Midpoint split, for example 1..13 becomes [1,7) and [7,13). The same holder and its work
        // arrays are reused for the second block.
        body.accept(y0, (y0 + y1)/2);
        body.accept((y0 + y1)/2, y1);
    }

    /**
     * Calls the holder once per row in increasing order over [y0, y1).
     */
    private static void rows(IntConsumer body, int y0, int y1) {
        for (int y = y0; y < y1; y++) {
            body.accept(y);
        }
    }

    /**
     * Runs BoofCV and the holder on sub-images of two equal random parents, then compares the
     * parents bit for bit, so untouched borders are checked too.
     */
    private <T extends ImageGray<T>> void check(T expected, Consumer<T> boofcv, Consumer<T> holder) {
        // Both parents start from the same filled values in 0..100. Any pixel the convolution is
        // not meant to write keeps a known value that a stray write would change.
        GImageMiscOps.fillUniform(expected, rand, 0, 100);
        T found = expected.clone();
        // Both sides get sub-images at the same offset and size as the input, so their strides and
        // start indices match.
        boofcv.accept(expected.subimage(2, 1, W - 3, H - 2, null));
        holder.accept(found.subimage(2, 1, W - 3, H - 2, null));
        // The loop walks the whole parent, not only the sub-image. A write outside the sub-image,
        // or a skipped border, fails the test.
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                // Bits are compared rather than values, so 0.0 against -0.0 or differing NaNs also
                // count as mismatches. The message names the image type and the coordinate.
                assertEquals(expected.getClass().getSimpleName() + " at " + x + "," + y,
                        Double.doubleToLongBits(GeneralizedImageOps.get(expected, x, y)),
                        Double.doubleToLongBits(GeneralizedImageOps.get(found, x, y)));
            }
        }
    }
}
