package boofcv.alg.filter.convolve.noborder;

import boofcv.struct.image.GrayI8;
import boofcv.struct.image.GrayU8;

import java.util.function.IntConsumer;

/**
 * Binds five weights, a half divisor and a divisor for a vertical pass from GrayU8 to GrayI8. Both
 * arrays are byte arrays, so an exchange between them compiles. The divisor is not checked here.
 */
public final class ConvolveImageUnrolledU8I8DivVertical5 implements IntConsumer {
    private final GrayI8 output;
    private final GrayU8 input;
    private final int radius;
    private final int width;
    private final byte[] dataSrc;
    private final int weight0;
    private final int weight1;
    private final int weight2;
    private final int weight3;
    private final int weight4;
    private final byte[] dataDst;
    private final int halfDivisor;
    private final int divisor;


    public ConvolveImageUnrolledU8I8DivVertical5(final GrayI8 output,final GrayU8 input,final int radius,final int width,final byte[] dataSrc,final int weight0,final int weight1,final int weight2,final int weight3,final int weight4,final byte[] dataDst,final int halfDivisor,final int divisor) {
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
        // In the vertical order both images come first, then radius and width. halfDivisor and divisor
        // follow dataDst, and index comes last.
        ConvolveImageUnrolled_SB_MT_U8_I8_Div._lambda$vertical5$6(this.output,this.input,this.radius,this.width,this.dataSrc,this.weight0,this.weight1,this.weight2,this.weight3,this.weight4,this.dataDst,this.halfDivisor,this.divisor,index);
    }
}
