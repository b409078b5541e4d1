/*
 * Computes integer 2D convolution over a band of rows, with one method per pixel type pair,
 * rounding each sum by a divisor. Each method takes an int row buffer from workArrays. For every
 * row y in [y0, y1), it clears the buffer over the interior columns, adds the weighted source
 * pixels one kernel row at a time, then rounds, divides and stores into the output row. The buffer
 * is handed back with recycle once the band is done. The four methods differ only in how source
 * values are read and how results are narrowed.
 */
package boofcv.alg.filter.convolve.noborder;

import boofcv.concurrency.IWorkArrays;
import boofcv.struct.convolve.Kernel2D_S32;
import boofcv.struct.image.GrayI16;
import boofcv.struct.image.GrayI8;
import boofcv.struct.image.GrayS16;
import boofcv.struct.image.GrayS32;
import boofcv.struct.image.GrayU16;
import boofcv.struct.image.GrayU8;

/**
 * Row range bodies for the 2D convolution with a divisor, called by the
 * ConvolveImageStandardRange* holders. The arguments follow BoofCV 0.36's lambdas of the same
 * names, which the holders' fields repeat: offsetL is the kernel offset, offsetR the kernel width
 * minus offset minus one. Rows start to end are filled, each summed into a work array first; the
 * border is left untouched.
 */
public class ConvolveImageStandard_SB_MT {

    /**
     * The GrayU8 source is read unsigned and results are narrowed to bytes. The kernel is treated
     * as square, kernel.width by kernel.width, with dataKernel read row by row. totalRow is
     * indexed by image column x, so it must hold at least width - offsetR entries.
     */
    static void _lambda$convolve$18(final IWorkArrays workArrays, final GrayU8 input, final int offsetL,
            final int width, final int offsetR, final Kernel2D_S32 kernel, final byte[] dataSrc,
            final int[] dataKernel, final GrayI8 output, final byte[] dataDst, final int halfDivisor,
            final int divisor, final int y0, final int y1) {
        final int[] totalRow = workArrays.pop();
        for (int y = y0; y < y1; y++) {
            // Clearing is needed for every y because the loops below only add into totalRow;
            // without it, the previous row's totals would carry over.
            for (int x = offsetL; x < width - offsetR; x++) {
                totalRow[x] = 0;
            }
            for (int i = 0; i < kernel.width; i++) {
                // Start of source row y + i - offsetL, shifted left by offsetL so that adding x +
                // j walks columns x - offsetL through x - offsetL + kernel.width - 1. Example: a
                // width-3 kernel with offsetL 1, at y 5 and i 0, reads row 4, and x 1 covers
                // columns 0 to 2.
                final int indexRow = input.startIndex + (y + i - offsetL)*input.stride - offsetL;
                for (int x = offsetL; x < width - offsetR; x++) {
                    for (int j = 0; j < kernel.width; j++) {
                        // The 0xFF mask reads the byte as unsigned, so a stored -1 counts as 255.
                        totalRow[x] += (dataSrc[indexRow + x + j] & 0xFF)*dataKernel[i*kernel.width + j];
                    }
                }
            }
            int indexDst = output.startIndex + y*output.stride + offsetL;
            for (int x = offsetL; x < width - offsetR; x++) {
                // Adding halfDivisor rounds the quotient: total 7, divisor 4 and halfDivisor 2
                // give 9/4 = 2. Division truncates toward zero, so total -7 gives -5/4 = -1. The
                // byte cast keeps the low 8 bits, so 300 is stored as 44.
                dataDst[indexDst++] = (byte)((totalRow[x] + halfDivisor)/divisor);
            }
        }
        // The buffer is returned only after the whole band, since every row reuses it.
        workArrays.recycle(totalRow);
    }

    /**
     * Same steps for GrayS16: shorts are read sign-extended with no mask, and results are narrowed
     * by a short cast to their low 16 bits.
     */
    static void _lambda$convolve$21(final IWorkArrays workArrays, final GrayS16 input, final int offsetL,
            final int width, final int offsetR, final Kernel2D_S32 kernel, final short[] dataSrc,
            final int[] dataKernel, final GrayI16 output, final short[] dataDst, final int halfDivisor,
            final int divisor, final int y0, final int y1) {
        final int[] totalRow = workArrays.pop();
        for (int y = y0; y < y1; y++) {
            for (int x = offsetL; x < width - offsetR; x++) {
                totalRow[x] = 0;
            }
            for (int i = 0; i < kernel.width; i++) {
                final int indexRow = input.startIndex + (y + i - offsetL)*input.stride - offsetL;
                for (int x = offsetL; x < width - offsetR; x++) {
                    for (int j = 0; j < kernel.width; j++) {
                        totalRow[x] += dataSrc[indexRow + x + j]*dataKernel[i*kernel.width + j];
                    }
                }
            }
            int indexDst = output.startIndex + y*output.stride + offsetL;
            for (int x = offsetL; x < width - offsetR; x++) {
                dataDst[indexDst++] = (short)((totalRow[x] + halfDivisor)/divisor);
            }
        }
        workArrays.recycle(totalRow);
    }

    /**
     * Same steps for GrayU16: the 0xFFFF mask reads each short as 0 to 65535, so a stored -1
     * counts as 65535.
     */
    static void _lambda$convolve$27(final IWorkArrays workArrays, final GrayU16 input, final int offsetL,
            final int width, final int offsetR, final Kernel2D_S32 kernel, final short[] dataSrc,
            final int[] dataKernel, final GrayI16 output, final short[] dataDst, final int halfDivisor,
            final int divisor, final int y0, final int y1) {
        final int[] totalRow = workArrays.pop();
        for (int y = y0; y < y1; y++) {
            for (int x = offsetL; x < width - offsetR; x++) {
                totalRow[x] = 0;
            }
            for (int i = 0; i < kernel.width; i++) {
                final int indexRow = input.startIndex + (y + i - offsetL)*input.stride - offsetL;
                for (int x = offsetL; x < width - offsetR; x++) {
                    for (int j = 0; j < kernel.width; j++) {
                        totalRow[x] += (dataSrc[indexRow + x + j] & 0xFFFF)*dataKernel[i*kernel.width + j];
                    }
                }
            }
            int indexDst = output.startIndex + y*output.stride + offsetL;
            for (int x = offsetL; x < width - offsetR; x++) {
                dataDst[indexDst++] = (short)((totalRow[x] + halfDivisor)/divisor);
            }
        }
        workArrays.recycle(totalRow);
    }

    /**
     * Same steps for GrayS32: sums and outputs stay int with no mask or narrowing, so large totals
     * wrap on int overflow.
     */
    static void _lambda$convolve$34(final IWorkArrays workArrays, final GrayS32 input, final int offsetL,
            final int width, final int offsetR, final Kernel2D_S32 kernel, final int[] dataSrc,
            final int[] dataKernel, final GrayS32 output, final int[] dataDst, final int halfDivisor,
            final int divisor, final int y0, final int y1) {
        final int[] totalRow = workArrays.pop();
        for (int y = y0; y < y1; y++) {
            for (int x = offsetL; x < width - offsetR; x++) {
                totalRow[x] = 0;
            }
            for (int i = 0; i < kernel.width; i++) {
                final int indexRow = input.startIndex + (y + i - offsetL)*input.stride - offsetL;
                for (int x = offsetL; x < width - offsetR; x++) {
                    for (int j = 0; j < kernel.width; j++) {
                        totalRow[x] += dataSrc[indexRow + x + j]*dataKernel[i*kernel.width + j];
                    }
                }
            }
            int indexDst = output.startIndex + y*output.stride + offsetL;
            for (int x = offsetL; x < width - offsetR; x++) {
                dataDst[indexDst++] = (totalRow[x] + halfDivisor)/divisor;
            }
        }
        workArrays.recycle(totalRow);
    }
}
