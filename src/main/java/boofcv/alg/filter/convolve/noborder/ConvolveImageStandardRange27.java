/*
 * Captures the arguments of a GrayU16 to GrayI16 pass with an S32 kernel in final fields. Each
 * accept(start, end) call forwards them unchanged, with the range appended, to
 * ConvolveImageStandard_SB_MT._lambda$convolve$27. No field changes after construction, so
 * repeated or concurrent calls for different ranges all receive the same images, arrays and
 * divisor values.
 */
package boofcv.alg.filter.convolve.noborder;

import boofcv.concurrency.IWorkArrays;
import boofcv.concurrency.IntRangeConsumer;
import boofcv.struct.convolve.Kernel2D_S32;
import boofcv.struct.image.GrayI16;
import boofcv.struct.image.GrayU16;

public final class ConvolveImageStandardRange27 implements IntRangeConsumer {
    private final IWorkArrays workArrays;
    private final GrayU16 input;
    private final int offsetL;
    private final int width;
    private final int offsetR;
    private final Kernel2D_S32 kernel;
    /**
     * dataSrc is a short array even though input is GrayU16. Because dataDst is also short, an
     * exchange of the two compiles and would redirect reads and writes.
     */
    private final short[] dataSrc;
    private final int[] dataKernel;
    private final GrayI16 output;
    private final short[] dataDst;
    /**
     * halfDivisor and divisor are stored exactly as given, and this class applies no check or
     * adjustment to them.
     */
    private final int halfDivisor;
    private final int divisor;


    public ConvolveImageStandardRange27(final IWorkArrays workArrays,final GrayU16 input,final int offsetL,final int width,final int offsetR,final Kernel2D_S32 kernel,final short[] dataSrc,final int[] dataKernel,final GrayI16 output,final short[] dataDst,final int halfDivisor,final int divisor) {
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

    /**
     * start and end are appended after the stored arguments and passed on without any bounds check
     * here.
     */
    @Override
    public final void accept(final int start, final int end) {
        // The order must match the target signature exactly. offsetL, width, offsetR, halfDivisor and
        // divisor are all int, so a swap between them compiles and silently shifts the region that
        // is processed.
        ConvolveImageStandard_SB_MT._lambda$convolve$27(this.workArrays,this.input,this.offsetL,this.width,this.offsetR,this.kernel,this.dataSrc,this.dataKernel,this.output,this.dataDst,this.halfDivisor,this.divisor,start,end);
    }
}
