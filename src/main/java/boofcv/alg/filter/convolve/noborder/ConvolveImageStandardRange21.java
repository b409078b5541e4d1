package boofcv.alg.filter.convolve.noborder;

import boofcv.concurrency.IWorkArrays;
import boofcv.concurrency.IntRangeConsumer;
import boofcv.struct.convolve.Kernel2D_S32;
import boofcv.struct.image.GrayI16;
import boofcv.struct.image.GrayS16;

/**
 * Holds the arguments for a GrayS16 to GrayI16 pass with an S32 kernel. dataSrc is short, while
 * dataKernel is int. All arrays are shared references, so every accept call writes into the same
 * storage.
 */
public final class ConvolveImageStandardRange21 implements IntRangeConsumer {
    private final IWorkArrays workArrays;
    private final GrayS16 input;
    private final int offsetL;
    private final int width;
    private final int offsetR;
    private final Kernel2D_S32 kernel;
    private final short[] dataSrc;
    private final int[] dataKernel;
    private final GrayI16 output;
    private final short[] dataDst;
    private final int halfDivisor;
    private final int divisor;


    public ConvolveImageStandardRange21(final IWorkArrays workArrays,final GrayS16 input,final int offsetL,final int width,final int offsetR,final Kernel2D_S32 kernel,final short[] dataSrc,final int[] dataKernel,final GrayI16 output,final short[] dataDst,final int halfDivisor,final int divisor) {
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
        // The argument order mirrors the constructor and must match the target. halfDivisor and
        // divisor are adjacent ints, so exchanging them compiles without any error and breaks the
        // scaling.
        ConvolveImageStandard_SB_MT._lambda$convolve$21(this.workArrays,this.input,this.offsetL,this.width,this.offsetR,this.kernel,this.dataSrc,this.dataKernel,this.output,this.dataDst,this.halfDivisor,this.divisor,start,end);
    }
}
