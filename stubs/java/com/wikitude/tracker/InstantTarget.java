// Stand-in for the closed Wikitude SDK, for running this project without it.
package com.wikitude.tracker;

public class InstantTarget {
    private final float[] mViewMatrix;

    public InstantTarget(float[] viewMatrix) {
        mViewMatrix = viewMatrix;
    }

    public float[] getViewMatrix() {
        return mViewMatrix;
    }
}
