package boofcv.alg.filter.convolve.noborder;

import boofcv.struct.image.GrayS32;

import java.util.function.IntConsumer;

/**
 * Binds seven weights, a half divisor and a divisor for a horizontal GrayS32 pass. Every scalar is int,
 * so nothing in the types stops a misordering. Only the position of each argument keeps them
 * apart.
 */
public final class ConvolveImageUnrolledS32S32DivHorizontal7 implements IntConsumer {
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
    private final int weight5;
    private final int weight6;
    private final int[] dataDst;
    private final int halfDivisor;
    private final int divisor;


    public ConvolveImageUnrolledS32S32DivHorizontal7(final GrayS32 output,final int radius,final GrayS32 input,final int width,final int[] dataSrc,final int weight0,final int weight1,final int weight2,final int weight3,final int weight4,final int weight5,final int weight6,final int[] dataDst,final int halfDivisor,final int divisor) {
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
        // The horizontal order puts radius after output and width after input. halfDivisor and
        // divisor follow dataDst and come before index, and must match the target signature exactly.
        ConvolveImageUnrolled_SB_MT_S32_S32_Div._lambda$horizontal7$2(this.output,this.radius,this.input,this.width,this.dataSrc,this.weight0,this.weight1,this.weight2,this.weight3,this.weight4,this.weight5,this.weight6,this.dataDst,this.halfDivisor,this.divisor,index);
    }
}
