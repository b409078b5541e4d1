package boofcv.alg.filter.convolve.noborder;

import boofcv.struct.image.GrayF32;

import java.util.function.IntConsumer;

/**
 * Binds seven float weights for a vertical GrayF32 pass. Here output and input come first and
 * radius and width follow, which differs from the horizontal classes. The arrays are held by reference, not
 * copied.
 */
public final class ConvolveImageUnrolledF32F32Vertical7 implements IntConsumer {
    private final GrayF32 output;
    private final GrayF32 input;
    private final int radius;
    private final int width;
    private final float[] dataSrc;
    private final float weight0;
    private final float weight1;
    private final float weight2;
    private final float weight3;
    private final float weight4;
    private final float weight5;
    private final float weight6;
    private final float[] dataDst;


    public ConvolveImageUnrolledF32F32Vertical7(final GrayF32 output,final GrayF32 input,final int radius,final int width,final float[] dataSrc,final float weight0,final float weight1,final float weight2,final float weight3,final float weight4,final float weight5,final float weight6,final float[] dataDst) {
        this.output = output;
        this.input = input;
        this.radius = radius;
        this.width = width;
        this.dataSrc = dataSrc;
        this.weight0 = weight0;
        this.weight1 = weight1;
        this.weight2 = weight2;
        this.weight3 = weight3;
        this.weight4 = weight4;
        this.weight5 = weight5;
        this.weight6 = weight6;
        this.dataDst = dataDst;
    }

    @Override
    public final void accept(final int index) {
        // radius and width are both int, so a swap compiles but reads and writes at the wrong
        // places. The weights are passed in the order weight0 to weight6.
        ConvolveImageUnrolled_SB_MT_F32_F32._lambda$vertical7$7(this.output,this.input,this.radius,this.width,this.dataSrc,this.weight0,this.weight1,this.weight2,this.weight3,this.weight4,this.weight5,this.weight6,this.dataDst,index);
    }
}
