package boofcv.alg.filter.convolve.noborder;

import boofcv.struct.image.GrayS32;

import java.util.function.IntConsumer;

/**
 * Binds five weights, a divisor and an offset for a vertical GrayS32 pass. The images and arrays
 * are held by reference and shared by all accept calls. The divisor is not checked here.
 */
public final class ConvolveImageUnrolledS32S32DivVertical5 implements IntConsumer {
    private final GrayS32 output;
    private final GrayS32 input;
    private final int outStart;
    private final int inStart;
    private final int[] tempBuffer;
    private final int weight0;
    private final int weight1;
    private final int weight2;
    private final int weight3;
    private final int weight4;
    private final int[] buffer;
    private final int divisor;
    private final int offset;


    public ConvolveImageUnrolledS32S32DivVertical5(final GrayS32 output,final GrayS32 input,final int outStart,final int inStart,final int[] tempBuffer,final int weight0,final int weight1,final int weight2,final int weight3,final int weight4,final int[] buffer,final int divisor,final int offset) {
        this.output = output;
        this.input = input;
        this.outStart = outStart;
        this.inStart = inStart;
        this.tempBuffer = tempBuffer;
        this.weight0 = weight0;
        this.weight1 = weight1;
        this.weight2 = weight2;
        this.weight3 = weight3;
        this.weight4 = weight4;
        this.buffer = buffer;
        this.divisor = divisor;
        this.offset = offset;
    }

    @Override
    public final void accept(final int index) {
        // In the vertical order both images come first, followed by both offsets. divisor and
        // offset trail buffer and precede index.
        ConvolveImageUnrolled_SB_MT_S32_S32_Div._lambda$vertical5$6(this.output,this.input,this.outStart,this.inStart,this.tempBuffer,this.weight0,this.weight1,this.weight2,this.weight3,this.weight4,this.buffer,this.divisor,this.offset,index);
    }
}
