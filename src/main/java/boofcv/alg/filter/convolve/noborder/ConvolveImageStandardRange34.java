/*
 * Captures the arguments of a GrayS32 to GrayS32 pass with an S32 kernel in final fields. Each
 * accept(start, end) call forwards them, with the range appended, to
 * ConvolveImageStandard_SB_MT._lambda$convolve$34. accept reads only these fields, so one instance
 * can be invoked for several disjoint ranges and always supplies the same references.
 */
package boofcv.alg.filter.convolve.noborder;

import boofcv.concurrency.IWorkArrays;
import boofcv.concurrency.IntRangeConsumer;
import boofcv.struct.convolve.Kernel2D_S32;
import boofcv.struct.image.GrayS32;

public final class ConvolveImageStandardRange34 implements IntRangeConsumer {
    private final IWorkArrays workArrays;
    /**
     * input and output share the GrayS32 type, so passing them in swapped positions compiles.
     */
    private final GrayS32 input;
    private final int offsetL;
    private final int width;
    private final int offsetR;
    private final Kernel2D_S32 kernel;
    /**
     * dataSrc, dataKernel and dataDst are all int arrays held by reference. Any two of them can be
     * exchanged without a compile error, and the target would then read or write the wrong
     * storage.
     */
    private final int[] dataSrc;
    private final int[] dataKernel;
    private final GrayS32 output;
    private final int[] dataDst;
    /**
     * halfDivisor is stored next to divisor and passed just before it. This class never derives
     * one from the other.
     */
    private final int halfDivisor;
    private final int divisor;


    public ConvolveImageStandardRange34(final IWorkArrays workArrays,final GrayS32 input,final int offsetL,final int width,final int offsetR,final Kernel2D_S32 kernel,final int[] dataSrc,final int[] dataKernel,final GrayS32 output,final int[] dataDst,final int halfDivisor,final int divisor) {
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
        // Arguments go in constructor order with start and end last. The parameters are
        // positional, and a swap of two int values such as halfDivisor and divisor would still
        // compile.
        ConvolveImageStandard_SB_MT._lambda$convolve$34(this.workArrays,this.input,this.offsetL,this.width,this.offsetR,this.kernel,this.dataSrc,this.dataKernel,this.output,this.dataDst,this.halfDivisor,this.divisor,start,end);
    }
}
