package boofcv.alg.filter.convolve.noborder;

import boofcv.concurrency.IWorkArrays;
import boofcv.concurrency.IntRangeConsumer;
import boofcv.struct.convolve.Kernel2D_S32;
import boofcv.struct.image.GrayS32;

/**
 * Carries a fixed set of arguments so a range-splitting caller can run one row or column span at a
 * time. Every call to accept reuses the same buffers and the same output image, because the
 * constructor keeps references and copies nothing.
 */
public final class ConvolveImageStandardRange34 implements IntRangeConsumer {
    private final IWorkArrays workArrays;
    private final GrayS32 input;
    private final int width;
    private final int height;
    private final int radius;
    private final Kernel2D_S32 kernel;
    private final int[] buffer;
    private final int[] tempBuffer;
    private final GrayS32 output;
    private final int[] outputBuffer;
    private final int colStart;
    private final int colEnd;


    public ConvolveImageStandardRange34(final IWorkArrays workArrays,final GrayS32 input,final int width,final int height,final int radius,final Kernel2D_S32 kernel,final int[] buffer,final int[] tempBuffer,final GrayS32 output,final int[] outputBuffer,final int colStart,final int colEnd) {
        this.workArrays = workArrays;
        this.input = input;
        this.width = width;
        this.height = height;
        this.radius = radius;
        this.kernel = kernel;
        this.buffer = buffer;
        this.tempBuffer = tempBuffer;
        this.output = output;
        this.outputBuffer = outputBuffer;
        this.colStart = colStart;
        this.colEnd = colEnd;
    }

    @Override
    public final void accept(final int start, final int end) {
        // Arguments go in constructor order with start and end last. The parameters are
        // positional, and a swap of two int values such as colStart and colEnd would still
        // compile.
        ConvolveImageStandard_SB_MT._lambda$convolve$34(this.workArrays,this.input,this.width,this.height,this.radius,this.kernel,this.buffer,this.tempBuffer,this.output,this.outputBuffer,this.colStart,this.colEnd,start,end);
    }
}
