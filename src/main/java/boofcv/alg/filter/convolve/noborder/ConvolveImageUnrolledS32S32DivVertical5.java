package boofcv.alg.filter.convolve.noborder;

import boofcv.struct.image.GrayS32;

import java.util.function.IntConsumer;

/**
 * Binds five weights, a half divisor and a divisor for a vertical GrayS32 pass. The images and arrays
 * are held by reference and shared by all accept calls. The divisor is not checked here.
 */
public final class ConvolveImageUnrolledS32S32DivVertical5 implements IntConsumer {
    private final GrayS32 output;
    private final GrayS32 input;
    private final int radius;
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


    public ConvolveImageUnrolledS32S32DivVertical5(final GrayS32 output,final GrayS32 input,final int radius,final int width,final int[] dataSrc,final int weight0,final int weight1,final int weight2,final int weight3,final int weight4,final int[] dataDst,final int halfDivisor,final int divisor) {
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
        // In the vertical order both images come first, followed by radius and width. halfDivisor and
        // divisor trail dataDst and precede index.
        ConvolveImageUnrolled_SB_MT_S32_S32_Div._lambda$vertical5$6(this.output,this.input,this.radius,this.width,this.dataSrc,this.weight0,this.weight1,this.weight2,this.weight3,this.weight4,this.dataDst,this.halfDivisor,this.divisor,index);
    }
}
