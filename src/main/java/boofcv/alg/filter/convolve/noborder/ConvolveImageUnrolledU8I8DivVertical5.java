package boofcv.alg.filter.convolve.noborder;

import boofcv.struct.image.GrayI8;
import boofcv.struct.image.GrayU8;

import java.util.function.IntConsumer;

/**
 * Binds five weights, a divisor and an offset for a vertical pass from GrayU8 to GrayI8. Both
 * arrays are byte arrays, so an exchange between them compiles. The divisor is not checked here.
 */
public final class ConvolveImageUnrolledU8I8DivVertical5 implements IntConsumer {
    private final GrayI8 output;
    private final GrayU8 input;
    private final int outStart;
    private final int inStart;
    private final byte[] tempBuffer;
    private final int weight0;
    private final int weight1;
    private final int weight2;
    private final int weight3;
    private final int weight4;
    private final byte[] buffer;
    private final int divisor;
    private final int offset;


    public ConvolveImageUnrolledU8I8DivVertical5(final GrayI8 output,final GrayU8 input,final int outStart,final int inStart,final byte[] tempBuffer,final int weight0,final int weight1,final int weight2,final int weight3,final int weight4,final byte[] buffer,final int divisor,final int offset) {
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
        // In the vertical order both images come first, then both offsets. divisor and offset
        // follow buffer, and index comes last.
        ConvolveImageUnrolled_SB_MT_U8_I8_Div._lambda$vertical5$6(this.output,this.input,this.outStart,this.inStart,this.tempBuffer,this.weight0,this.weight1,this.weight2,this.weight3,this.weight4,this.buffer,this.divisor,this.offset,index);
    }
}
