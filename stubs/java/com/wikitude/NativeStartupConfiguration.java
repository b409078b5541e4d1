// Stand-in for the closed Wikitude SDK, for running this project without it.
package com.wikitude;

import com.wikitude.common.camera.CameraSettings;

public class NativeStartupConfiguration {
    private String mLicenseKey;
    private CameraSettings.CameraPosition mCameraPosition;
    private CameraSettings.CameraResolution mCameraResolution;
    private int mTextureId;

    /**
     * The key is only stored and never read in this stub, whereas the Wikitude SDK checks it.
     */
    public void setLicenseKey(String licenseKey) {
        mLicenseKey = licenseKey;
    }

    public void setCameraPosition(CameraSettings.CameraPosition cameraPosition) {
        mCameraPosition = cameraPosition;
    }

    public void setCameraResolution(CameraSettings.CameraResolution cameraResolution) {
        mCameraResolution = cameraResolution;
    }

    public CameraSettings.CameraResolution getCameraResolution() {
        return mCameraResolution;
    }

    public void setTextureId(int textureId) {
        mTextureId = textureId;
    }
}
