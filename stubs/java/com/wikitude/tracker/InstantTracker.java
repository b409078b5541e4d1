// Stand-in for the closed Wikitude SDK, for running this project without it.
// Every requested state is accepted at once and reported to the listener.
package com.wikitude.tracker;

public class InstantTracker {
    private final InstantTrackerListener mListener;
    private float mDeviceHeightAboveGround;

    InstantTracker(InstantTrackerListener listener) {
        mListener = listener;
    }

    public void setState(InstantTrackingState state) {
        mListener.onStateChanged(this, state);
    }

    public void setDeviceHeightAboveGround(float height) {
        mDeviceHeightAboveGround = height;
    }

    public float getDeviceHeightAboveGround() {
        return mDeviceHeightAboveGround;
    }

    public boolean canStartTracking() {
        return true;
    }
}
