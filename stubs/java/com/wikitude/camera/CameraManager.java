// Stand-in for the closed Wikitude SDK, for running this project without it.
package com.wikitude.camera;

import com.wikitude.common.camera.CameraSettings;

public class CameraManager {
    private CameraManagerListener mListener;
    private FovChangedListener mFovChangedListener;
    private int mTextureId;

    public interface FovChangedListener {
        void onFovChanged(float fov);
    }

    /**
     * This stub never calls the listener back; the Wikitude SDK reports camera opening and errors
     * through it.
     */
    public void setListener(CameraManagerListener listener) {
        mListener = listener;
    }

    public CameraSettings.CameraFocusMode getFocusMode() {
        return CameraSettings.CameraFocusMode.CONTINUOUS;
    }

    public void setTextureId(int textureId) {
        mTextureId = textureId;
    }

    public void setRenderingCorrectedFovChangedListener(FovChangedListener listener) {
        mFovChangedListener = listener;
    }
}
