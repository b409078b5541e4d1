package boofcv.alg.filter.convolve.noborder;

import boofcv.struct.image.GrayF32;

/**
 * Row bodies for the GrayF32 convolution, called by the ConvolveImageUnrolledF32F32* holders. The
 * arguments follow BoofCV 0.36's lambdas of the same names, which the holders' fields repeat. Each
 * call fills one row and leaves the border of radius untouched. The products are summed from the
 * first weight to the last, starting from the first product, as BoofCV does, so results are
 * identical.
 */
public class ConvolveImageUnrolled_SB_MT_F32_F32 {

    /**
     * Fills columns radius to width - radius - 1 of row y. Each output reads columns x - radius to
     * x - radius + 8 of the same row.
     */
    static void _lambda$horizontal9$3(final GrayF32 output, final int radius, final GrayF32 input, final int width,
            final float[] dataSrc, final float k0, final float k1, final float k2, final float k3,
            final float k4, final float k5, final float k6, final float k7, final float k8,
            final float[] dataDst, final int y) {
        final float[] kernel = {k0, k1, k2, k3, k4, k5, k6, k7, k8};
        int indexDst = output.startIndex + y*output.stride + radius;
        final int indexRow = input.startIndex + y*input.stride - radius;
        for (int x = radius; x < width - radius; x++) {
            // The sum starts from the first product and adds in weight order. Reordering the
            // additions changes float rounding in the low bits.
            float total = dataSrc[indexRow + x]*kernel[0];
            for (int k = 1; k < kernel.length; k++) {
                total += dataSrc[indexRow + x + k]*kernel[k];
            }
            dataDst[indexDst++] = total;
        }
    }

    /**
     * Every column of row y is written. Input rows y - radius to y - radius + 6 are read, so the
     * caller keeps y inside the unbordered band.
     */
    static void _lambda$vertical7$7(final GrayF32 output, final GrayF32 input, final int radius, final int width,
            final float[] dataSrc, final float k0, final float k1, final float k2, final float k3,
            final float k4, final float k5, final float k6, final float[] dataDst, final int y) {
        final float[] kernel = {k0, k1, k2, k3, k4, k5, k6};
        int indexDst = output.startIndex + y*output.stride;
        final int indexTop = input.startIndex + (y - radius)*input.stride;
        for (int x = 0; x < width; x++) {
            float total = dataSrc[indexTop + x]*kernel[0];
            for (int k = 1; k < kernel.length; k++) {
                // k*input.stride steps down one input row per weight.
                total += dataSrc[indexTop + k*input.stride + x]*kernel[k];
            }
            dataDst[indexDst++] = total;
        }
    }
}
