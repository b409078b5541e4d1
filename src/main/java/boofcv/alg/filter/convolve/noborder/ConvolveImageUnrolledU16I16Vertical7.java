package boofcv.alg.filter.convolve.noborder;

import boofcv.struct.image.GrayI16;
import boofcv.struct.image.GrayU16;

import java.util.function.IntConsumer;

/**
 * Binds seven int weights for a vertical pass from GrayU16 to GrayI16. The image types differ, so
 * swapping output and input fails to compile. Swapping radius and width does not fail.
 */
public final class ConvolveImageUnrolledU16I16Vertical7 implements IntConsumer {
    private final GrayI16 output;
    private final GrayU16 input;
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


    public ConvolveImageUnrolledU16I16Vertical7(final GrayI16 output,final GrayU16 input,final int radius,final int width,final short[] dataSrc,final int weight0,final int weight1,final int weight2,final int weight3,final int weight4,final int weight5,final int weight6,final short[] dataDst) {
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
        // Arguments pass in vertical order: both images, radius and width, dataSrc, weight0 to
        // weight6, dataDst and index.
        ConvolveImageUnrolled_SB_MT_U16_I16._lambda$vertical7$7(this.output,this.input,this.radius,this.width,this.dataSrc,this.weight0,this.weight1,this.weight2,this.weight3,this.weight4,this.weight5,this.weight6,this.dataDst,index);
    }
}
