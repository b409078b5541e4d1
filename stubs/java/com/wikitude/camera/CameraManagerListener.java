// Stand-in for the closed Wikitude SDK, for running this project without it.
package com.wikitude.camera;

import com.wikitude.common.WikitudeError;

public interface CameraManagerListener {
    void onCameraOpen();

    void onCameraReleased();

    void onError(WikitudeError error);
}
