// Stand-in for the closed Wikitude SDK, for running this project without it.
package com.wikitude.tracker;

public class InitializationPose {
    private final float[] mViewMatrix;

    public InitializationPose(float[] viewMatrix) {
        mViewMatrix = viewMatrix;
    }

    public float[] getViewMatrix() {
        return mViewMatrix;
    }
}
