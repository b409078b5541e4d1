/*
 * Binds seven int weights, the two GrayS32 images, their int arrays, radius and width into final
 * fields. Each accept(index) call forwards them unchanged, with the index appended, to
 * ConvolveImageUnrolled_SB_MT_S32_S32._lambda$vertical7$7. accept only reads these fields, so the
 * instance can be called for many indices. It has no divisor fields, unlike the Div variants.
 */
package boofcv.alg.filter.convolve.noborder;

import boofcv.struct.image.GrayS32;

import java.util.function.IntConsumer;

public final class ConvolveImageUnrolledS32S32Vertical7 implements IntConsumer {
    private final GrayS32 output;
    private final GrayS32 input;
    private final int radius;
    private final int width;
    /**
     * dataSrc and dataDst are both int arrays held by reference, not copied. Writes made through
     * dataDst therefore land in the array the caller supplied.
     */
    private final int[] dataSrc;
    /**
     * The seven weights are separate int fields, weight0 to weight6. Their order must match the
     * target, because a reordering compiles.
     */
    private final int weight0;
    private final int weight1;
    private final int weight2;
    private final int weight3;
    private final int weight4;
    private final int weight5;
    private final int weight6;
    private final int[] dataDst;


    public ConvolveImageUnrolledS32S32Vertical7(final GrayS32 output,final GrayS32 input,final int radius,final int width,final int[] dataSrc,final int weight0,final int weight1,final int weight2,final int weight3,final int weight4,final int weight5,final int weight6,final int[] dataDst) {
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
        this.weight5 = weight5;
        this.weight6 = weight6;
        this.dataDst = dataDst;
    }

    /**
     * index goes last and is not checked here.
     */
    @Override
    public final void accept(final int index) {
        // Arguments pass in constructor order with index last. radius and width, and the image pair
        // of the same type, can be exchanged without any compile error.
        ConvolveImageUnrolled_SB_MT_S32_S32._lambda$vertical7$7(this.output,this.input,this.radius,this.width,this.dataSrc,this.weight0,this.weight1,this.weight2,this.weight3,this.weight4,this.weight5,this.weight6,this.dataDst,index);
    }
}
