// Stand-in for the closed Wikitude SDK, for running this project without it.
package com.wikitude.tracker;

public class ImageTarget {
    private final String mName;
    private final float[] mViewMatrix;

    public ImageTarget(String name, float[] viewMatrix) {
        mName = name;
        mViewMatrix = viewMatrix;
    }

    public String getName() {
        return mName;
    }

    public float[] getViewMatrix() {
        return mViewMatrix;
    }
}
