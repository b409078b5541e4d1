// Stand-in for the closed Wikitude SDK, for running this project without it.
package com.wikitude.tracker;

public class ImageTrackerConfiguration {
    private int mMaximumNumberOfConcurrentlyTrackableTargets;
    private int mDistanceChangedThreshold;

    public void setMaximumNumberOfConcurrentlyTrackableTargets(int maximum) {
        mMaximumNumberOfConcurrentlyTrackableTargets = maximum;
    }

    public void setDistanceChangedThreshold(int threshold) {
        mDistanceChangedThreshold = threshold;
    }
}
