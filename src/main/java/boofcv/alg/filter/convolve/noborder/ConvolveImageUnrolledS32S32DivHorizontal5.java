package boofcv.alg.filter.convolve.noborder;

import boofcv.struct.image.GrayS32;

import java.util.function.IntConsumer;

/**
 * Binds five weights, a half divisor and a divisor for a horizontal GrayS32 pass. The arrays and images
 * are shared references, not copies, so concurrent calls on this instance touch the same output.
 */
public final class ConvolveImageUnrolledS32S32DivHorizontal5 implements IntConsumer {
    private final GrayS32 output;
    private final int radius;
    private final GrayS32 input;
    private final int width;
    private final int[] dataSrc;
    private final int weight0;
    private final int weight1;
    private final int weight2;
    private final int weight3;
    private final int weight4;
    private final int[] dataDst;
    private final int halfDivisor;
    private final int divisor;


    public ConvolveImageUnrolledS32S32DivHorizontal5(final GrayS32 output,final int radius,final GrayS32 input,final int width,final int[] dataSrc,final int weight0,final int weight1,final int weight2,final int weight3,final int weight4,final int[] dataDst,final int halfDivisor,final int divisor) {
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
        this.dataDst = dataDst;
        this.halfDivisor = halfDivisor;
        this.divisor = divisor;
    }

    @Override
    public final void accept(final int index) {
        // The order is output, radius, input, width, dataSrc, weight0 to weight4, dataDst,
        // halfDivisor, divisor and index. The int neighbours can be swapped silently.
        ConvolveImageUnrolled_SB_MT_S32_S32_Div._lambda$horizontal5$1(this.output,this.radius,this.input,this.width,this.dataSrc,this.weight0,this.weight1,this.weight2,this.weight3,this.weight4,this.dataDst,this.halfDivisor,this.divisor,index);
    }
}
