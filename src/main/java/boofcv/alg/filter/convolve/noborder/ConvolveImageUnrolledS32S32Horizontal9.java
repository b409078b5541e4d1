package boofcv.alg.filter.convolve.noborder;

import boofcv.struct.image.GrayS32;

import java.util.function.IntConsumer;

/**
 * Binds nine int weights for a horizontal GrayS32 pass. Input and output have the same type, as do
 * dataSrc and dataDst. A misplaced argument of either pair therefore still compiles.
 */
public final class ConvolveImageUnrolledS32S32Horizontal9 implements IntConsumer {
    private final GrayS32 output;
    private final int radius;
    private final GrayS32 input;
    private final int width;
    private final int[] dataSrc;
    private final int weight0;
    private final int weight1;
    private final int weight2;
    private final int weight3;
    private final int weight4;
    private final int weight5;
    private final int weight6;
    private final int weight7;
    private final int weight8;
    private final int[] dataDst;


    public ConvolveImageUnrolledS32S32Horizontal9(final GrayS32 output,final int radius,final GrayS32 input,final int width,final int[] dataSrc,final int weight0,final int weight1,final int weight2,final int weight3,final int weight4,final int weight5,final int weight6,final int weight7,final int weight8,final int[] dataDst) {
        this.output = output;
        this.radius = radius;
        this.input = input;
        this.width = width;
        this.dataSrc = dataSrc;
        this.weight0 = weight0;
        this.weight1 = weight1;
        this.weight2 = weight2;
        this.weight3 = weight3;
        this.weight4 = weight4;
        this.weight5 = weight5;
        this.weight6 = weight6;
        this.weight7 = weight7;
        this.weight8 = weight8;
        this.dataDst = dataDst;
    }

    @Override
    public final void accept(final int index) {
        // This keeps the horizontal order, with radius between output and input. The weights
        // must go in index order, weight0 to weight8.
        ConvolveImageUnrolled_SB_MT_S32_S32._lambda$horizontal9$3(this.output,this.radius,this.input,this.width,this.dataSrc,this.weight0,this.weight1,this.weight2,this.weight3,this.weight4,this.weight5,this.weight6,this.weight7,this.weight8,this.dataDst,index);
    }
}
