package boofcv.alg.filter.convolve.noborder;

import boofcv.struct.image.GrayI16;
import boofcv.struct.image.GrayU16;

import java.util.function.IntConsumer;

/**
 * Binds five weights, a divisor and an offset for a horizontal pass from GrayU16 to GrayI16. Each
 * offset follows its own image. The arrays are held by reference and reused on every accept call.
 */
public final class ConvolveImageUnrolledU16I16DivHorizontal5 implements IntConsumer {
    private final GrayI16 output;
    private final int outStart;
    private final GrayU16 input;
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


    public ConvolveImageUnrolledU16I16DivHorizontal5(final GrayI16 output,final int outStart,final GrayU16 input,final int inStart,final short[] tempBuffer,final int weight0,final int weight1,final int weight2,final int weight3,final int weight4,final short[] buffer,final int divisor,final int offset) {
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
        // This must match the target order exactly: output, outStart, input, inStart, tempBuffer,
        // the weights, buffer, divisor, offset and index. Adjacent ints can be swapped with no
        // compile error.
        ConvolveImageUnrolled_SB_MT_U16_I16_Div._lambda$horizontal5$1(this.output,this.outStart,this.input,this.inStart,this.tempBuffer,this.weight0,this.weight1,this.weight2,this.weight3,this.weight4,this.buffer,this.divisor,this.offset,index);
    }
}
