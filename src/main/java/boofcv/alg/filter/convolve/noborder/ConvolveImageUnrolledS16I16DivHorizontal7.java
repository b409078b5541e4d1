package boofcv.alg.filter.convolve.noborder;

import boofcv.struct.image.GrayI16;
import boofcv.struct.image.GrayS16;

import java.util.function.IntConsumer;

/**
 * Binds seven weights with a half divisor and a divisor for a horizontal pass from GrayS16 to GrayI16.
 * weight0 to weight6 are stored as int. Nothing here validates the divisor, so a zero passes
 * through unchanged.
 */
public final class ConvolveImageUnrolledS16I16DivHorizontal7 implements IntConsumer {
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
    private final short[] dataDst;
    private final int halfDivisor;
    private final int divisor;


    public ConvolveImageUnrolledS16I16DivHorizontal7(final GrayI16 output,final int radius,final GrayS16 input,final int width,final short[] dataSrc,final int weight0,final int weight1,final int weight2,final int weight3,final int weight4,final int weight5,final int weight6,final short[] dataDst,final int halfDivisor,final int divisor) {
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
        this.dataDst = dataDst;
        this.halfDivisor = halfDivisor;
        this.divisor = divisor;
    }

    @Override
    public final void accept(final int index) {
        // This must follow the target's horizontal order, with radius before input. halfDivisor,
        // divisor and index are trailing ints, so exchanging them compiles but changes both the
        // scaling and the position processed.
        ConvolveImageUnrolled_SB_MT_S16_I16_Div._lambda$horizontal7$2(this.output,this.radius,this.input,this.width,this.dataSrc,this.weight0,this.weight1,this.weight2,this.weight3,this.weight4,this.weight5,this.weight6,this.dataDst,this.halfDivisor,this.divisor,index);
    }
}
