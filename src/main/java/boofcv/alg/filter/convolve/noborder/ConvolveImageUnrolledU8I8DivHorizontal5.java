package boofcv.alg.filter.convolve.noborder;

import boofcv.struct.image.GrayI8;
import boofcv.struct.image.GrayU8;

import java.util.function.IntConsumer;

/**
 * Binds five weights, a divisor and an offset for a horizontal pass from GrayU8 to GrayI8. The
 * byte arrays and images are shared references, not copies, so every accept call writes to the
 * same output.
 */
public final class ConvolveImageUnrolledU8I8DivHorizontal5 implements IntConsumer {
    private final GrayI8 output;
    private final int outStart;
    private final GrayU8 input;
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


    public ConvolveImageUnrolledU8I8DivHorizontal5(final GrayI8 output,final int outStart,final GrayU8 input,final int inStart,final byte[] tempBuffer,final int weight0,final int weight1,final int weight2,final int weight3,final int weight4,final byte[] buffer,final int divisor,final int offset) {
        this.output = output;
        this.outStart = outStart;
        this.input = input;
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
        // The order is output, outStart, input, inStart, tempBuffer, weight0 to weight4, buffer,
        // divisor, offset and index. The int neighbours can be swapped without any compile error.
        ConvolveImageUnrolled_SB_MT_U8_I8_Div._lambda$horizontal5$1(this.output,this.outStart,this.input,this.inStart,this.tempBuffer,this.weight0,this.weight1,this.weight2,this.weight3,this.weight4,this.buffer,this.divisor,this.offset,index);
    }
}
