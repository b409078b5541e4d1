package boofcv.alg.filter.convolve.noborder;

import boofcv.concurrency.IWorkArrays;
import boofcv.concurrency.IntRangeConsumer;
import boofcv.struct.convolve.Kernel2D_S32;
import boofcv.struct.image.GrayI8;
import boofcv.struct.image.GrayU8;

/**
 * Holds the arguments for a GrayU8 to GrayI8 pass with an S32 kernel. The byte buffers are stored
 * as references, so every accept call, whatever its span, uses the same arrays as the caller.
 */
public final class ConvolveImageStandardRange18 implements IntRangeConsumer {
    private final IWorkArrays workArrays;
    private final GrayU8 input;
    private final int width;
    private final int height;
    private final int radius;
    private final Kernel2D_S32 kernel;
    private final byte[] buffer;
    private final int[] tempBuffer;
    private final GrayI8 output;
    private final byte[] outputBuffer;
    private final int colStart;
    private final int colEnd;


    public ConvolveImageStandardRange18(final IWorkArrays workArrays,final GrayU8 input,final int width,final int height,final int radius,final Kernel2D_S32 kernel,final byte[] buffer,final int[] tempBuffer,final GrayI8 output,final byte[] outputBuffer,final int colStart,final int colEnd) {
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
        // start and end are appended after the captured values. Because the int parameters sit
        // next to each other, reordering them would still compile but would process the wrong rows
        // or columns.
        ConvolveImageStandard_SB_MT._lambda$convolve$18(this.workArrays,this.input,this.width,this.height,this.radius,this.kernel,this.buffer,this.tempBuffer,this.output,this.outputBuffer,this.colStart,this.colEnd,start,end);
    }
}
