package boofcv.alg.filter.convolve.noborder;

import boofcv.struct.image.GrayI16;
import boofcv.struct.image.GrayS16;

import java.util.function.IntConsumer;

/**
 * Binds seven int weights for a vertical pass from GrayS16 to GrayI16. The weights are stored as
 * int rather than short. dataSrc and dataDst are both short arrays shared by reference, so a
 * mix-up between them still compiles.
 */
public final class ConvolveImageUnrolledS16I16Vertical7 implements IntConsumer {
    private final GrayI16 output;
    private final GrayS16 input;
    private final int radius;
    private final int width;
    private final short[] dataSrc;
    private final int weight0;
    private final int weight1;
    private final int weight2;
    private final int weight3;
    private final int weight4;
    private final int weight5;
    private final int weight6;
    private final short[] dataDst;


    public ConvolveImageUnrolledS16I16Vertical7(final GrayI16 output,final GrayS16 input,final int radius,final int width,final short[] dataSrc,final int weight0,final int weight1,final int weight2,final int weight3,final int weight4,final int weight5,final int weight6,final short[] dataDst) {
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
        // This keeps the vertical argument order: output, input, radius, width, then
        // dataSrc, the weights and dataDst, with index last. It must match the target signature
        // position for position.
        ConvolveImageUnrolled_SB_MT_S16_I16._lambda$vertical7$7(this.output,this.input,this.radius,this.width,this.dataSrc,this.weight0,this.weight1,this.weight2,this.weight3,this.weight4,this.weight5,this.weight6,this.dataDst,index);
    }
}
