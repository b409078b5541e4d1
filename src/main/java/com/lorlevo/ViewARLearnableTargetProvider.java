/*
 * Runs QR code detection on camera frames and hands each detected code to native code.
 * setVideoData wraps the frame bytes in a reusable grayscale buffer, runs a fresh detector over
 * it, and for every detection passes its four corner points, its decoded message and the frame's
 * resolution factor to pushReferenceData.
 */
package com.lorlevo;

import boofcv.abst.fiducial.QrCodeDetector;
import boofcv.alg.fiducial.qrcode.QrCode;
import boofcv.factory.fiducial.FactoryFiducial;
import boofcv.struct.image.GrayU8;

import georegression.struct.point.Point2D_F64;

import java.util.List;

public class ViewARLearnableTargetProvider {
    private static final String TAG = "ViewARLearnableTargetProvider";

    private static native void pushReferenceData(int[] corner_points, String text, float camera_scale);

    private GrayU8 mDestinationBuffer;

    public ViewARLearnableTargetProvider(long nativePtr) {
        // Dummy
    }

    public void setVideoData(byte[] data, int width, int height, float resolution) {
        if (mDestinationBuffer == null) {
            // The buffer is sized only once, from the first frame's width and height times
            // resolution; for example 640x480 at 0.5 gives 320x240.
            mDestinationBuffer = new GrayU8((int) (width * resolution), (int) (height * resolution));
        }
        mDestinationBuffer.setData(data);

        QrCodeDetector<GrayU8> detector = FactoryFiducial.qrcode(null, GrayU8.class);
        detector.process(mDestinationBuffer);
        List<QrCode> detections = detector.getDetections();
        for (QrCode code : detections) {
            // Corners are packed as x0,y0,x1,y1,x2,y2,x3,y3 and cast to int, so a corner at (12.7,
            // 40.2) becomes 12, 40.
            int[] corners = new int[8];
            for (int i = 0; i < 4; ++i) {
                Point2D_F64 bound = code.bounds.get(i);
                corners[i * 2 + 0] = (int) bound.x;
                corners[i * 2 + 1] = (int) bound.y;
            }

            pushReferenceData(corners, code.message, resolution);
        }
    }
}
