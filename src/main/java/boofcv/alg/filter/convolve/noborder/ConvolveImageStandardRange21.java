package boofcv.alg.filter.convolve.noborder;

import boofcv.concurrency.IWorkArrays;
import boofcv.concurrency.IntRangeConsumer;
import boofcv.struct.convolve.Kernel2D_S32;
import boofcv.struct.image.GrayI16;
import boofcv.struct.image.GrayS16;

/**
 * Holds the arguments for a GrayS16 to GrayI16 pass with an S32 kernel. The buffer is short, while
 * tempBuffer is int. All arrays are shared references, so every accept call writes into the same
 * storage.
 */
public final class ConvolveImageStandardRange21 implements IntRangeConsumer {
    private final IWorkArrays workArrays;
    private final GrayS16 input;
    private final int width;
    private final int height;
    private final int radius;
    private final Kernel2D_S32 kernel;
    private final short[] buffer;
    private final int[] tempBuffer;
    private final GrayI16 output;
    private final short[] outputBuffer;
    private final int colStart;
    private final int colEnd;


    public ConvolveImageStandardRange21(final IWorkArrays workArrays,final GrayS16 input,final int width,final int height,final int radius,final Kernel2D_S32 kernel,final short[] buffer,final int[] tempBuffer,final GrayI16 output,final short[] outputBuffer,final int colStart,final int colEnd) {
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
        // The argument order mirrors the constructor and must match the target. colStart and
        // colEnd are adjacent ints, so exchanging them compiles without any error and reverses the
        // bounds.
        ConvolveImageStandard_SB_MT._lambda$convolve$21(this.workArrays,this.input,this.width,this.height,this.radius,this.kernel,this.buffer,this.tempBuffer,this.output,this.outputBuffer,this.colStart,this.colEnd,start,end);
    }
}
