package boofcv.alg.filter.convolve.noborder;

import boofcv.struct.image.GrayS32;

import java.util.function.IntConsumer;

/**
 * Binds seven weights, a divisor and an offset for a horizontal GrayS32 pass. Every scalar is int,
 * so nothing in the types stops a misordering. Only the position of each argument keeps them
 * apart.
 */
public final class ConvolveImageUnrolledS32S32DivHorizontal7 implements IntConsumer {
    private final GrayS32 output;
    private final int outStart;
    private final GrayS32 input;
    private final int inStart;
    private final int[] tempBuffer;
    private final int weight0;
    private final int weight1;
    private final int weight2;
    private final int weight3;
    private final int weight4;
    private final int weight5;
    private final int weight6;
    private final int[] buffer;
    private final int divisor;
    private final int offset;


    public ConvolveImageUnrolledS32S32DivHorizontal7(final GrayS32 output,final int outStart,final GrayS32 input,final int inStart,final int[] tempBuffer,final int weight0,final int weight1,final int weight2,final int weight3,final int weight4,final int weight5,final int weight6,final int[] buffer,final int divisor,final int offset) {
        this.output = output;
        this.outStart = outStart;
        this.input = input;
        this.inStart = inStart;
        this.tempBuffer = tempBuffer;
        this.weight0 = weight0;
        this.weight1 = weight1;
        this.weight2 = weight2;
        this.weight3 = weight3;
        this.weight4 = weight4;
        this.weight5 = weight5;
        this.weight6 = weight6;
        this.buffer = buffer;
        this.divisor = divisor;
        this.offset = offset;
    }

    @Override
    public final void accept(final int index) {
        // The horizontal order puts outStart after output and inStart after input. divisor and
        // offset follow buffer and come before index, and must match the target signature exactly.
        ConvolveImageUnrolled_SB_MT_S32_S32_Div._lambda$horizontal7$2(this.output,this.outStart,this.input,this.inStart,this.tempBuffer,this.weight0,this.weight1,this.weight2,this.weight3,this.weight4,this.weight5,this.weight6,this.buffer,this.divisor,this.offset,index);
    }
}
