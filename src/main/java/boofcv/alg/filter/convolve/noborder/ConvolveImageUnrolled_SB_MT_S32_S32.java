package boofcv.alg.filter.convolve.noborder;

import boofcv.struct.image.GrayS32;

/**
 * Row bodies for the GrayS32 to GrayS32 convolution, called by the ConvolveImageUnrolledS32S32*
 * holders. The arguments follow BoofCV 0.36's lambdas of the same names, which the holders' fields
 * repeat. Each call fills one row and leaves the border of radius untouched.
 */
public class ConvolveImageUnrolled_SB_MT_S32_S32 {

    /**
     * Fills columns radius to width - radius - 1 of row y, reading columns x - radius to x -
     * radius + 8.
     */
    static void _lambda$horizontal9$3(final GrayS32 output, final int radius, final GrayS32 input, final int width,
            final int[] dataSrc, final int k0, final int k1, final int k2, final int k3, final int k4,
            final int k5, final int k6, final int k7, final int k8, final int[] dataDst, final int y) {
        final int[] kernel = {k0, k1, k2, k3, k4, k5, k6, k7, k8};
        int indexDst = output.startIndex + y*output.stride + radius;
        final int indexRow = input.startIndex + y*input.stride - radius;
        for (int x = radius; x < width - radius; x++) {
            int total = 0;
            for (int k = 0; k < kernel.length; k++) {
                // Products and sums stay in int and wrap silently on overflow; there is no
                // widening to long.
                total += dataSrc[indexRow + x + k]*kernel[k];
            }
            dataDst[indexDst++] = total;
        }
    }

    /**
     * Every column is written. Input rows y - radius to y - radius + 6 are read.
     */
    static void _lambda$vertical7$7(final GrayS32 output, final GrayS32 input, final int radius, final int width,
            final int[] dataSrc, final int k0, final int k1, final int k2, final int k3, final int k4,
            final int k5, final int k6, final int[] dataDst, final int y) {
        final int[] kernel = {k0, k1, k2, k3, k4, k5, k6};
        int indexDst = output.startIndex + y*output.stride;
        final int indexTop = input.startIndex + (y - radius)*input.stride;
        for (int x = 0; x < width; x++) {
            int total = 0;
            for (int k = 0; k < kernel.length; k++) {
                // k*input.stride steps down one row per weight.
                total += dataSrc[indexTop + k*input.stride + x]*kernel[k];
            }
            dataDst[indexDst++] = total;
        }
    }
}
