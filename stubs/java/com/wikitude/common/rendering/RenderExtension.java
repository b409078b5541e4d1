// Stand-in for the closed Wikitude SDK, for running this project without it.
// Nothing is rendered; each drawn frame is only counted.
package com.wikitude.common.rendering;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class RenderExtension {
    private int mFrameCount = 0;

    public void useSeparatedRenderAndLogicUpdates() {
    }

    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    public void onUpdate() {
    }

    public void onDrawFrame(GL10 gl) {
        mFrameCount++;
    }

    public int getFrameCount() {
        return mFrameCount;
    }
}
