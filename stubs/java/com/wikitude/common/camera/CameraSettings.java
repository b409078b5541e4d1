// Stand-in for the closed Wikitude SDK, for running this project without it.
package com.wikitude.common.camera;

public class CameraSettings {
    public enum CameraPosition { BACK }

    public enum CameraResolution { AUTO }

    public enum CameraFocusMode { CONTINUOUS }
}
