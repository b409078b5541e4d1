package boofcv.alg.filter.convolve.noborder;

import boofcv.struct.image.GrayI16;
import boofcv.struct.image.GrayU16;

import java.util.function.IntConsumer;

/**
 * Binds nine int weights for a horizontal pass from GrayU16 to GrayI16. Both dataSrc and dataDst
 * are short arrays, stored by reference. Because they share a type, a mix-up compiles but writes
 * to the wrong place.
 */
public final class ConvolveImageUnrolledU16I16Horizontal9 implements IntConsumer {
    private final GrayI16 output;
    private final int radius;
    private final GrayU16 input;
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


    public ConvolveImageUnrolledU16I16Horizontal9(final GrayI16 output,final int radius,final GrayU16 input,final int width,final short[] dataSrc,final int weight0,final int weight1,final int weight2,final int weight3,final int weight4,final int weight5,final int weight6,final int weight7,final int weight8,final short[] dataDst) {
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
        // This keeps the horizontal order with radius before input. The weights go weight0 to
        // weight8 and index comes last. A positional swap among these ints would not be caught
        // when compiling.
        ConvolveImageUnrolled_SB_MT_U16_I16._lambda$horizontal9$3(this.output,this.radius,this.input,this.width,this.dataSrc,this.weight0,this.weight1,this.weight2,this.weight3,this.weight4,this.weight5,this.weight6,this.weight7,this.weight8,this.dataDst,index);
    }
}
