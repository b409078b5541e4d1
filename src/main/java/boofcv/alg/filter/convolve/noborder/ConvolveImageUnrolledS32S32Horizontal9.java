package boofcv.alg.filter.convolve.noborder;

import boofcv.struct.image.GrayS32;

import java.util.function.IntConsumer;

/**
 * Binds nine int weights for a horizontal GrayS32 pass. Input and output have the same type, as do
 * tempBuffer and buffer. A misplaced argument of either pair therefore still compiles.
 */
public final class ConvolveImageUnrolledS32S32Horizontal9 implements IntConsumer {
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
    private final int weight7;
    private final int weight8;
    private final int[] buffer;


    public ConvolveImageUnrolledS32S32Horizontal9(final GrayS32 output,final int outStart,final GrayS32 input,final int inStart,final int[] tempBuffer,final int weight0,final int weight1,final int weight2,final int weight3,final int weight4,final int weight5,final int weight6,final int weight7,final int weight8,final int[] buffer) {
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
        this.weight7 = weight7;
        this.weight8 = weight8;
        this.buffer = buffer;
    }

    @Override
    public final void accept(final int index) {
        // This keeps the horizontal order, with outStart between output and input. The weights
        // must go in index order, weight0 to weight8.
        ConvolveImageUnrolled_SB_MT_S32_S32._lambda$horizontal9$3(this.output,this.outStart,this.input,this.inStart,this.tempBuffer,this.weight0,this.weight1,this.weight2,this.weight3,this.weight4,this.weight5,this.weight6,this.weight7,this.weight8,this.buffer,index);
    }
}
