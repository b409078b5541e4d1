package boofcv.alg.filter.convolve.noborder;

import boofcv.struct.image.GrayI16;
import boofcv.struct.image.GrayS16;

import java.util.function.IntConsumer;

/**
 * Binds five weights plus a divisor and an offset for a vertical pass from GrayS16 to GrayI16.
 * divisor and offset are plain ints taken as given. This class does not check the divisor for
 * zero.
 */
public final class ConvolveImageUnrolledS16I16DivVertical5 implements IntConsumer {
    private final GrayI16 output;
    private final GrayS16 input;
    private final int outStart;
    private final int inStart;
    private final short[] tempBuffer;
    private final int weight0;
    private final int weight1;
    private final int weight2;
    private final int weight3;
    private final int weight4;
    private final short[] buffer;
    private final int divisor;
    private final int offset;


    public ConvolveImageUnrolledS16I16DivVertical5(final GrayI16 output,final GrayS16 input,final int outStart,final int inStart,final short[] tempBuffer,final int weight0,final int weight1,final int weight2,final int weight3,final int weight4,final short[] buffer,final int divisor,final int offset) {
        this.output = output;
        this.input = input;
        this.outStart = outStart;
        this.inStart = inStart;
        this.tempBuffer = tempBuffer;
        this.weight0 = weight0;
        this.weight1 = weight1;
        this.weight2 = weight2;
        this.weight3 = weight3;
        this.weight4 = weight4;
        this.buffer = buffer;
        this.divisor = divisor;
        this.offset = offset;
    }

    @Override
    public final void accept(final int index) {
        // divisor and offset follow buffer and come just before index. All of them are int, so any
        // reordering compiles while silently changing the scaling that is applied.
        ConvolveImageUnrolled_SB_MT_S16_I16_Div._lambda$vertical5$6(this.output,this.input,this.outStart,this.inStart,this.tempBuffer,this.weight0,this.weight1,this.weight2,this.weight3,this.weight4,this.buffer,this.divisor,this.offset,index);
    }
}
