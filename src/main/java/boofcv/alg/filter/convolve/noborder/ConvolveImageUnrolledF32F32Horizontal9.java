/*
 * Binds nine float weights, the two GrayF32 images, their arrays, radius and width into final
 * fields. Each accept(index) call forwards them unchanged, with the index appended, to
 * ConvolveImageUnrolled_SB_MT_F32_F32._lambda$horizontal9$3. The instance fits any API taking an
 * IntConsumer, and it holds no mutable state of its own. Unlike the integer classes, it has no
 * divisor fields.
 */
package boofcv.alg.filter.convolve.noborder;

import boofcv.struct.image.GrayF32;

import java.util.function.IntConsumer;

public final class ConvolveImageUnrolledF32F32Horizontal9 implements IntConsumer {
    private final GrayF32 output;
    private final int radius;
    private final GrayF32 input;
    private final int width;
    private final float[] dataSrc;
    /**
     * The weights are nine separate float fields rather than an array, so the count of nine is
     * fixed by the constructor and call signatures.
     */
    private final float weight0;
    private final float weight1;
    private final float weight2;
    private final float weight3;
    private final float weight4;
    private final float weight5;
    private final float weight6;
    private final float weight7;
    private final float weight8;
    /**
     * dataSrc and dataDst are both float arrays held by reference, so exchanging them compiles but
     * sends results to the wrong array.
     */
    private final float[] dataDst;


    public ConvolveImageUnrolledF32F32Horizontal9(final GrayF32 output,final int radius,final GrayF32 input,final int width,final float[] dataSrc,final float weight0,final float weight1,final float weight2,final float weight3,final float weight4,final float weight5,final float weight6,final float weight7,final float weight8,final float[] dataDst) {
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
        this.weight7 = weight7;
        this.weight8 = weight8;
        this.dataDst = dataDst;
    }

    /**
     * index is passed through as the last argument, with no range check in this class.
     */
    @Override
    public final void accept(final int index) {
        // In the horizontal form radius comes before input, while the vertical form puts input
        // before radius. The weights must stay in index order, because a reordering of these
        // same-typed floats compiles but changes the kernel.
        ConvolveImageUnrolled_SB_MT_F32_F32._lambda$horizontal9$3(this.output,this.radius,this.input,this.width,this.dataSrc,this.weight0,this.weight1,this.weight2,this.weight3,this.weight4,this.weight5,this.weight6,this.weight7,this.weight8,this.dataDst,index);
    }
}
