package boofcv.alg.filter.convolve.noborder;

import boofcv.struct.image.GrayI16;
import boofcv.struct.image.GrayU16;

import java.util.function.IntConsumer;

/**
 * Binds seven weights, a half divisor and a divisor for a horizontal pass from GrayU16 to GrayI16. The
 * weights are stored as int. Nothing here rejects a zero divisor.
 */
public final class ConvolveImageUnrolledU16I16DivHorizontal7 implements IntConsumer {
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
    private final short[] dataDst;
    private final int halfDivisor;
    private final int divisor;


    public ConvolveImageUnrolledU16I16DivHorizontal7(final GrayI16 output,final int radius,final GrayU16 input,final int width,final short[] dataSrc,final int weight0,final int weight1,final int weight2,final int weight3,final int weight4,final int weight5,final int weight6,final short[] dataDst,final int halfDivisor,final int divisor) {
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
        // The horizontal order puts radius before input. weight0 to weight6 stay in index order,
        // and halfDivisor, divisor and index come last, all as int.
        ConvolveImageUnrolled_SB_MT_U16_I16_Div._lambda$horizontal7$2(this.output,this.radius,this.input,this.width,this.dataSrc,this.weight0,this.weight1,this.weight2,this.weight3,this.weight4,this.weight5,this.weight6,this.dataDst,this.halfDivisor,this.divisor,index);
    }
}
