package boofcv.alg.filter.convolve.noborder;

import boofcv.struct.image.GrayI16;
import boofcv.struct.image.GrayS16;

import java.util.function.IntConsumer;

/**
 * Binds nine int weights for a horizontal pass from GrayS16 to GrayI16. Each int is placed
 * right after its image, output then radius and input then width. Both short arrays are shared
 * references.
 */
public final class ConvolveImageUnrolledS16I16Horizontal9 implements IntConsumer {
    private final GrayI16 output;
    private final int radius;
    private final GrayS16 input;
    private final int width;
    private final short[] dataSrc;
    private final int weight0;
    private final int weight1;
    private final int weight2;
    private final int weight3;
    private final int weight4;
    private final int weight5;
    private final int weight6;
    private final int weight7;
    private final int weight8;
    private final short[] dataDst;


    public ConvolveImageUnrolledS16I16Horizontal9(final GrayI16 output,final int radius,final GrayS16 input,final int width,final short[] dataSrc,final int weight0,final int weight1,final int weight2,final int weight3,final int weight4,final int weight5,final int weight6,final int weight7,final int weight8,final short[] dataDst) {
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
        // The horizontal order puts radius between output and input. dataSrc and dataDst share
        // the short type, so an accidental swap compiles but sends the results to the wrong array.
        ConvolveImageUnrolled_SB_MT_S16_I16._lambda$horizontal9$3(this.output,this.radius,this.input,this.width,this.dataSrc,this.weight0,this.weight1,this.weight2,this.weight3,this.weight4,this.weight5,this.weight6,this.weight7,this.weight8,this.dataDst,index);
    }
}
