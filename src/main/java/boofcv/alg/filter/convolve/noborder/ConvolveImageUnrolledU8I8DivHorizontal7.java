package boofcv.alg.filter.convolve.noborder;

import boofcv.struct.image.GrayI8;
import boofcv.struct.image.GrayU8;

import java.util.function.IntConsumer;

/**
 * Binds seven weights, a half divisor and a divisor for a horizontal pass from GrayU8 to GrayI8. All
 * scalars are int and both arrays are byte arrays, so the types catch no misordering.
 */
public final class ConvolveImageUnrolledU8I8DivHorizontal7 implements IntConsumer {
    private final GrayI8 output;
    private final int radius;
    private final GrayU8 input;
    private final int width;
    private final byte[] dataSrc;
    private final int weight0;
    private final int weight1;
    private final int weight2;
    private final int weight3;
    private final int weight4;
    private final int weight5;
    private final int weight6;
    private final byte[] dataDst;
    private final int halfDivisor;
    private final int divisor;


    public ConvolveImageUnrolledU8I8DivHorizontal7(final GrayI8 output,final int radius,final GrayU8 input,final int width,final byte[] dataSrc,final int weight0,final int weight1,final int weight2,final int weight3,final int weight4,final int weight5,final int weight6,final byte[] dataDst,final int halfDivisor,final int divisor) {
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
        // This must match the target's horizontal order exactly. radius follows output, width
        // follows input, and halfDivisor, divisor and index are the trailing ints.
        ConvolveImageUnrolled_SB_MT_U8_I8_Div._lambda$horizontal7$2(this.output,this.radius,this.input,this.width,this.dataSrc,this.weight0,this.weight1,this.weight2,this.weight3,this.weight4,this.weight5,this.weight6,this.dataDst,this.halfDivisor,this.divisor,index);
    }
}
