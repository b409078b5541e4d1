/*
 * Convolves one row of a GrayU16 image into GrayI16 with a 5- or 7-weight integer kernel, rounding
 * each sum by a divisor. The horizontal entries pack their weights into an array and share one
 * loop along the row. The vertical entry sums down each column over kernel.length rows around y.
 * Pixels are read unsigned through a 0xFFFF mask, and results are cast to short.
 */
package boofcv.alg.filter.convolve.noborder;

import boofcv.struct.image.GrayI16;
import boofcv.struct.image.GrayU16;

/**
 * Row bodies for the GrayU16 to GrayI16 convolution with a divisor, called by the
 * ConvolveImageUnrolledU16I16Div* holders. The arguments follow BoofCV 0.36's lambdas of the same
 * names, which the holders' fields repeat; halfDivisor is added before dividing by divisor. Each
 * call fills one row and leaves the border of radius untouched.
 */
public class ConvolveImageUnrolled_SB_MT_U16_I16_Div {

    /**
     * Weights keep their order, so k0 meets the leftmost pixel of the window.
     */
    static void _lambda$horizontal5$1(final GrayI16 output, final int radius, final GrayU16 input, final int width,
            final short[] dataSrc, final int k0, final int k1, final int k2, final int k3, final int k4,
            final short[] dataDst, final int halfDivisor, final int divisor, final int y) {
        horizontal(output, radius, input, width, dataSrc, new int[]{k0, k1, k2, k3, k4}, dataDst, halfDivisor, divisor, y);
    }

    static void _lambda$horizontal7$2(final GrayI16 output, final int radius, final GrayU16 input, final int width,
            final short[] dataSrc, final int k0, final int k1, final int k2, final int k3, final int k4,
            final int k5, final int k6, final short[] dataDst, final int halfDivisor, final int divisor,
            final int y) {
        horizontal(output, radius, input, width, dataSrc, new int[]{k0, k1, k2, k3, k4, k5, k6}, dataDst, halfDivisor, divisor, y);
    }

    /**
     * Writes columns radius to width - radius - 1 of row y. The window for x starts at x - radius,
     * so kernel.length is expected to be 2*radius + 1. Example: radius 2, x 2 reads columns 0 to
     * 4.
     */
    private static void horizontal(final GrayI16 output, final int radius, final GrayU16 input, final int width,
            final short[] dataSrc, final int[] kernel, final short[] dataDst, final int halfDivisor, final int divisor, final int y) {
        int indexDst = output.startIndex + y*output.stride + radius;
        final int indexRow = input.startIndex + y*input.stride - radius;
        for (int x = radius; x < width - radius; x++) {
            int total = 0;
            for (int k = 0; k < kernel.length; k++) {
                total += (dataSrc[indexRow + x + k] & 0xFFFF)*kernel[k];
            }
            // halfDivisor rounds the quotient: total 10, divisor 4, halfDivisor 2 gives 3. The
            // short cast keeps the low 16 bits, so 40000 is stored as -25536.
            dataDst[indexDst++] = (short)((total + halfDivisor)/divisor);
        }
    }

    static void _lambda$vertical5$6(final GrayI16 output, final GrayU16 input, final int radius, final int width,
            final short[] dataSrc, final int k0, final int k1, final int k2, final int k3, final int k4,
            final short[] dataDst, final int halfDivisor, final int divisor, final int y) {
        final int[] kernel = {k0, k1, k2, k3, k4};
        int indexDst = output.startIndex + y*output.stride;
        // The top of the window is row y - radius, so y must lie in [radius, height - radius).
        // Every column 0 to width - 1 is written.
        final int indexTop = input.startIndex + (y - radius)*input.stride;
        for (int x = 0; x < width; x++) {
            int total = 0;
            for (int k = 0; k < kernel.length; k++) {
                total += (dataSrc[indexTop + k*input.stride + x] & 0xFFFF)*kernel[k];
            }
            dataDst[indexDst++] = (short)((total + halfDivisor)/divisor);
        }
    }
}
