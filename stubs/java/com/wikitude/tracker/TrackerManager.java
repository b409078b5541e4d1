// Stand-in for the closed Wikitude SDK, for running this project without it.
package com.wikitude.tracker;

import com.wikitude.common.WikitudeError;

import java.io.File;

public class TrackerManager {
    private static final String FILE_SCHEME = "file://";

    // There is no ARCore here, so platform-assisted tracking is always unsupported.
    public void isPlatformAssistedTrackingSupported(IsPlatformAssistedTrackingAvailableCallback callback) {
        callback.onAvailabilityChanged(SmartAvailability.UNSUPPORTED);
    }

    // The configuration is ignored; the provider passes null.
    public InstantTracker createInstantTracker(InstantTrackerListener listener, Object configuration) {
        return new InstantTracker(listener);
    }

    public TargetCollectionResource createTargetCollectionResource(String uri) {
        return new TargetCollectionResource(uri);
    }

    // Targets count as loaded when the collection file behind the "file://" uri exists.
    public ImageTracker createImageTracker(TargetCollectionResource resource, ImageTrackerListener listener, ImageTrackerConfiguration configuration) {
        ImageTracker tracker = new ImageTracker();
        String uri = resource.mUri;
        String path = uri != null && uri.startsWith(FILE_SCHEME) ? uri.substring(FILE_SCHEME.length()) : uri;
        if (path != null && new File(path).isFile()) {
            // Called before the tracker is returned, unlike the real SDK, which loads targets in
            // the background.
            listener.onTargetsLoaded(tracker);
        } else {
            listener.onErrorLoadingTargets(tracker, new WikitudeError("Target collection not found: " + path));
        }
        return tracker;
    }
}
