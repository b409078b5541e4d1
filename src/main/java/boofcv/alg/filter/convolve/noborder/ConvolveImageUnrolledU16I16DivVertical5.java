package boofcv.alg.filter.convolve.noborder;

import boofcv.struct.image.GrayI16;
import boofcv.struct.image.GrayU16;

import java.util.function.IntConsumer;

/**
 * Binds five weights, a half divisor and a divisor for a vertical pass from GrayU16 to GrayI16. The
 * arrays are shared references, and the divisor is passed on without any check.
 */
public final class ConvolveImageUnrolledU16I16DivVertical5 implements IntConsumer {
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
    private final short[] dataDst;
    private final int halfDivisor;
    private final int divisor;


    public ConvolveImageUnrolledU16I16DivVertical5(final GrayI16 output,final GrayU16 input,final int radius,final int width,final short[] dataSrc,final int weight0,final int weight1,final int weight2,final int weight3,final int weight4,final short[] dataDst,final int halfDivisor,final int divisor) {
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
        this.dataDst = dataDst;
        this.halfDivisor = halfDivisor;
        this.divisor = divisor;
    }

    @Override
    public final void accept(final int index) {
        // halfDivisor and divisor come after dataDst and just before index. All of them are int, so an
        // accidental reordering compiles but changes the scaling applied to each value.
        ConvolveImageUnrolled_SB_MT_U16_I16_Div._lambda$vertical5$6(this.output,this.input,this.radius,this.width,this.dataSrc,this.weight0,this.weight1,this.weight2,this.weight3,this.weight4,this.dataDst,this.halfDivisor,this.divisor,index);
    }
}
