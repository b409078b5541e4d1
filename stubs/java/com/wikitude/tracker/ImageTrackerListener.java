// Stand-in for the closed Wikitude SDK, for running this project without it.
package com.wikitude.tracker;

import com.wikitude.common.WikitudeError;

public interface ImageTrackerListener {
    void onTargetsLoaded(ImageTracker tracker);

    void onErrorLoadingTargets(ImageTracker tracker, WikitudeError error);

    void onImageRecognized(ImageTracker tracker, ImageTarget target);

    void onImageTracked(ImageTracker tracker, ImageTarget target);

    void onImageLost(ImageTracker tracker, ImageTarget target);

    void onExtendedTrackingQualityChanged(ImageTracker tracker, ImageTarget target, int oldQuality, int newQuality);
}
