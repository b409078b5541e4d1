// Stand-in for the closed Wikitude SDK, for running this project without it.
package com.wikitude.tracker;

import com.wikitude.common.WikitudeError;

public interface InstantTrackerListener {
    void onStateChanged(InstantTracker tracker, InstantTrackingState newState);

    void onStateChangeFailed(InstantTracker tracker, InstantTrackingState targetState, WikitudeError error);

    void onPlaneTracked(InstantTracker tracker, Plane plane);

    void onPlaneLost(InstantTracker tracker, Plane plane);

    void onPlaneRecognized(InstantTracker tracker, Plane plane);

    void onInitializationPoseChanged(InstantTracker tracker, InitializationPose pose);

    void onTrackingStarted(InstantTracker tracker, InstantTarget target);

    void onTracked(InstantTracker tracker, InstantTarget target);

    void onTrackingStopped(InstantTracker tracker);
}
