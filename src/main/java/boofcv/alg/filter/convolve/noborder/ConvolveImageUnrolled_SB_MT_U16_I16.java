package boofcv.alg.filter.convolve.noborder;

import boofcv.struct.image.GrayI16;
import boofcv.struct.image.GrayU16;

/**
 * Row bodies for the GrayU16 to GrayI16 convolution, called by the ConvolveImageUnrolledU16I16*
 * holders. The arguments follow BoofCV 0.36's lambdas of the same names, which the holders' fields
 * repeat. Each call fills one row and leaves the border of radius untouched.
 */
public class ConvolveImageUnrolled_SB_MT_U16_I16 {

    /**
     * Fills columns radius to width - radius - 1 of row y, reading columns x - radius to x -
     * radius + 8.
     */
    static void _lambda$horizontal9$3(final GrayI16 output, final int radius, final GrayU16 input, final int width,
            final short[] dataSrc, final int k0, final int k1, final int k2, final int k3, final int k4,
            final int k5, final int k6, final int k7, final int k8, final short[] dataDst, final int y) {
        final int[] kernel = {k0, k1, k2, k3, k4, k5, k6, k7, k8};
        int indexDst = output.startIndex + y*output.stride + radius;
        final int indexRow = input.startIndex + y*input.stride - radius;
        for (int x = radius; x < width - radius; x++) {
            int total = 0;
            for (int k = 0; k < kernel.length; k++) {
                // The 0xFFFF mask reads pixels as 0..65535, so a stored -1 counts as 65535.
                total += (dataSrc[indexRow + x + k] & 0xFFFF)*kernel[k];
            }
            // The cast keeps the low 16 bits. A total of 70000 becomes 4464.
            dataDst[indexDst++] = (short)total;
        }
    }

    /**
     * Every column is written. Input rows y - radius to y - radius + 6 are read.
     */
    static void _lambda$vertical7$7(final GrayI16 output, final GrayU16 input, final int radius, final int width,
            final short[] dataSrc, final int k0, final int k1, final int k2, final int k3, final int k4,
            final int k5, final int k6, final short[] dataDst, final int y) {
        final int[] kernel = {k0, k1, k2, k3, k4, k5, k6};
        int indexDst = output.startIndex + y*output.stride;
        final int indexTop = input.startIndex + (y - radius)*input.stride;
        for (int x = 0; x < width; x++) {
            int total = 0;
            for (int k = 0; k < kernel.length; k++) {
                // The same unsigned read as horizontal; k*input.stride moves one row down per
                // weight.
                total += (dataSrc[indexTop + k*input.stride + x] & 0xFFFF)*kernel[k];
            }
            dataDst[indexDst++] = (short)total;
        }
    }
}
