/*
 * Captures the arguments of a GrayU8 to GrayI8 pass with an S32 kernel in final fields. On each
 * accept(start, end) call it passes them unchanged, in constructor order with the range appended,
 * to ConvolveImageStandard_SB_MT._lambda$convolve$18. accept only reads the fields, so one
 * instance can serve several ranges with identical arguments.
 */
package boofcv.alg.filter.convolve.noborder;

import boofcv.concurrency.IWorkArrays;
import boofcv.concurrency.IntRangeConsumer;
import boofcv.struct.convolve.Kernel2D_S32;
import boofcv.struct.image.GrayI8;
import boofcv.struct.image.GrayU8;

public final class ConvolveImageStandardRange18 implements IntRangeConsumer {
    private final IWorkArrays workArrays;
    private final GrayU8 input;
    private final int offsetL;
    private final int width;
    private final int offsetR;
    private final Kernel2D_S32 kernel;
    /**
     * dataSrc and dataDst are both byte arrays, held by reference and not copied, so exchanging
     * them still compiles.
     */
    private final byte[] dataSrc;
    private final int[] dataKernel;
    private final GrayI8 output;
    private final byte[] dataDst;
    private final int halfDivisor;
    private final int divisor;


    public ConvolveImageStandardRange18(final IWorkArrays workArrays,final GrayU8 input,final int offsetL,final int width,final int offsetR,final Kernel2D_S32 kernel,final byte[] dataSrc,final int[] dataKernel,final GrayI8 output,final byte[] dataDst,final int halfDivisor,final int divisor) {
        this.workArrays = workArrays;
        this.input = input;
        this.offsetL = offsetL;
        this.width = width;
        this.offsetR = offsetR;
        this.kernel = kernel;
        this.dataSrc = dataSrc;
        this.dataKernel = dataKernel;
        this.output = output;
        this.dataDst = dataDst;
        this.halfDivisor = halfDivisor;
        this.divisor = divisor;
    }

    @Override
    public final void accept(final int start, final int end) {
        // The call mirrors the constructor order. offsetL, width, offsetR, halfDivisor and divisor
        // are all int, so only their position keeps them apart.
        ConvolveImageStandard_SB_MT._lambda$convolve$18(this.workArrays,this.input,this.offsetL,this.width,this.offsetR,this.kernel,this.dataSrc,this.dataKernel,this.output,this.dataDst,this.halfDivisor,this.divisor,start,end);
    }
}
