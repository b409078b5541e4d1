/*
 * Opens an Android camera, fits the requested preview size, frame rate and focus mode to what the
 * device supports, and streams preview frames to native code. start must run first: it configures
 * the camera, reports the final size, maximum frame rate and focus flag through onPreviewChange,
 * binds a SurfaceTexture and registers this object so each frame reaches the native
 * onPreviewFrame. stop undoes this by releasing the camera and texture, and finalize leaves
 * remaining cleanup to nativeCleanUp. The camera and surfaceTexture fields are the state that
 * start sets and stop clears.
 */
package org.alrofen.mini;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.util.Log;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Capture  implements Camera.PreviewCallback {
	
	int textureName = 10;
	public static final String TAG = "vlSDK_Capture";
    private SurfaceTexture surfaceTexture;
 
    private Camera camera;
	
	// Orders sizes by closeness of aspect ratio first, then by closeness of area.
	private static class SizeComparator implements Comparator {
		
		private int targetArea;
		private double targetRatio;
		
		private SizeComparator(double targetRatio, int targetArea) {
			this.targetArea = targetArea;
			this.targetRatio = targetRatio;
		}
		
		/**
		 * Sorting ascending puts the best size first. For a 4:3 target, 800x600 (ratio difference
		 * 0) beats 1280x720 (difference about 0.444). Among equal ratios with a 640x480 target
		 * (area 307200), 800x600 (difference 172800) beats 1024x768 (difference 479232).
		 */
		public int compareSizes(Size lhs, Size rhs) {
			
			double ar1=aspectRatio(lhs);
			double ar2=aspectRatio(rhs);
			double arC1 = Math.abs(ar1-targetRatio);
			double arC2 = Math.abs(ar2-targetRatio);
	        if (arC1 < arC2) return -1;
	        if (arC1> arC2) return 1;
	        
	        double areaC1 = Math.abs(lhs.height*lhs.width-targetArea);
	        double areaC2 = Math.abs(rhs.height*rhs.width-targetArea);
	        if (areaC1<areaC2) return -1;
	        if (areaC1>areaC2) return 1;
			
			return 0;
		}

		/**
		 * Raw Comparator, so every list element must be a Camera.Size or the cast throws.
		 */
		public int compare(Object lhs, Object rhs) {
			return compareSizes((Size)lhs,(Size)rhs);
		}
	}

    /**
     * Sorts the supplied list in place, so the caller's list is reordered, then logs it and
     * returns its head.
     */
    private Size chooseClosestSize(List<Size> sizes, Size preferredMatch, Size desiredAR) {
    	int desiredResolution = desiredAR.width*desiredAR.height;
    	Collections.sort(sizes, new SizeComparator(aspectRatio(desiredAR), desiredResolution));
    	for (Size s : sizes)
    	{
    		Log.d(TAG,String.format("%d %d %f", s.width,s.height, aspectRatio(s)));
    	}
    	return sizes.get(0);
    }
    
    private static double aspectRatio(Size s)
    {
    	// Multiplying by 1.0 forces floating-point division: a 4:3 size gives 1.333, not 1.
    	return 1.0d*s.width/s.height;    	
    }
    
    public void start(int deviceID, int width, int height, int fps, boolean forceContinuousFocus)
    {
    	// An out-of-range index falls back to device 0 rather than failing.
    	if (deviceID <0 || deviceID >= Camera.getNumberOfCameras())
    	{
    		Log.e(TAG,
    			String.format("Requested device %d does not exist, falling back to device 0 ", deviceID));
    		deviceID = 0;
    	}
    	camera = Camera.open(deviceID); 
    	
    	// Camera.Size is an inner class, so it is built through the open camera. Its equality on
    	// width and height lets contains find an exact match.
    	Size s = camera.new Size(width,height);
    	// Used as is when no supported range contains fps.
    	int[] fpsRange = new int[]{fps, fps};
    	
        Camera.Parameters cp = camera.getParameters();
        List<Size> list = cp.getSupportedPreviewSizes();
        
        // This was not meant to be, try to see if there is an acceptable
        // fall back.
        if (!list.contains(s)) {
        	
        	Log.d(TAG,String.format("Requested image was: %d %d", s.width,s.height));
        	// Non-positive dimensions become 640 and 480 so the target area and ratio are
        	// meaningful; a zero height would make the ratio infinite.
        	if (s.width<1) s.width = 640;
        	if (s.height<1) s.height = 480;
        	
        	s = chooseClosestSize(list, cp.getPreferredPreviewSizeForVideo(), s);
        	Log.d(TAG,String.format("Requested image size not available falling back to: %d %d", s.width,s.height));
        }
        
        List<int[]> fpsRanges = cp.getSupportedPreviewFpsRange(); 
        int bestIntervalSize = -1;
        // Keeps the widest supported range that contains fps. The strict > keeps the first of
        // equally wide ranges, and starting at -1 lets a single-value range qualify. With fps 30,
        // {15,30} (width 15) wins over {30,30} (width 0).
        for (int[] fpsR :fpsRanges) {
        	if (fpsR[Camera.Parameters.PREVIEW_FPS_MIN_INDEX] <= fps &&
        		fpsR[Camera.Parameters.PREVIEW_FPS_MAX_INDEX] >= fps)
        		{
            		int range = Math.abs(fpsR[Camera.Parameters.PREVIEW_FPS_MAX_INDEX] -
            				fpsR[Camera.Parameters.PREVIEW_FPS_MIN_INDEX]);
            		if (range > bestIntervalSize)
            		{
            			bestIntervalSize = range;
            			fpsRange = fpsR;
            		}
        		}
        }
        
        // By default fixed focus is wanted, with infinity as fallback; forcing continuous focus
        // wants continuous-video, with auto as fallback.
        List<String> focusList = cp.getSupportedFocusModes();
        String userFocus = Camera.Parameters.FOCUS_MODE_FIXED;
        String unFocus   = Camera.Parameters.FOCUS_MODE_INFINITY;
        if (forceContinuousFocus)
        {
        	userFocus = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
        	unFocus   = Camera.Parameters.FOCUS_MODE_AUTO;
        }
        
        if (!isInList(focusList, userFocus)) {
        	userFocus = unFocus;
        }
        // If neither mode is supported, the focus mode stays as the camera had it and the flag is
        // inverted before it reaches onPreviewChange.
        if (!isInList(focusList, userFocus)) {
        	Log.d(TAG, 
        			(forceContinuousFocus ? "Camera does not support autofocus in videos" : 
        				"Camera does not support fixed autofocus in videos"));
        	forceContinuousFocus = !forceContinuousFocus;
        }
        else {
        	cp.setFocusMode(userFocus);
        }

        // These values take effect only when setParameters applies cp below.
        cp.setPreviewSize(s.width, s.height);
        cp.setPreviewFpsRange(fpsRange[0], fpsRange[1]);
        
        Log.d(TAG, String.format("Camera setting FPS range:%d,%d",fpsRange[0], fpsRange[1]));
        
        camera.setParameters(cp);

    	// Reports the maximum of the chosen range as the frame rate.
    	onPreviewChange(s.width, s.height, fpsRange[1], forceContinuousFocus);

        // Preview output goes to this texture; frames reach native code separately, through the
        // callback registered below.
        surfaceTexture = new SurfaceTexture(textureName);
        try {
            camera.setPreviewTexture(surfaceTexture);
        } catch (IOException e) {
            // Rethrown unchecked, so start declares no checked exceptions.
            throw new RuntimeException("setPreviewTexture failed", e);
        }


        camera.setPreviewCallback(this);
        camera.startPreview();
        Log.d(TAG,"Camera started.");

      }
    
    @Override
    protected void finalize() throws Throwable {
     
    	// super.finalize runs even if the native cleanup throws.
    	try {
    		nativeCleanUp();
    	} finally {
    		super.finalize();
    	}
    }
    
    
    public void stop()
    {
        if (camera!=null)
        {
            // The callback is cleared before stopping so no frame reaches native code during
            // release. The null checks make a repeated stop only log.
            camera.setPreviewCallback(null);
        	camera.stopPreview();
            camera.release();
            camera = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        Log.d(TAG,"Camera stopped.");
    }
    

	@Override
	public native void onPreviewFrame(byte[] data, Camera c);

	public native void nativeCleanUp();

	public native void onPreviewChange(int width, int height, int fps, boolean forceContinuousFocus);
	
    public static boolean isInList(List<String> list, String a) {
    	
    	for (String s:list)
    	{
    		// Linear scan with equals; a null element in the list would throw.
    		if (s.equals(a))
    			return true;
    	}
		return false;
	}

	public static boolean isInList(List<int[]> list, int[] a) {
	    	
	    	for (int[] s:list)
	    	{
	    		// Arrays.equals compares contents, where equals on int[] would compare identity.
	    		if (Arrays.equals(s, a)) return true;
	    	}
			return false;
		}
	
	public long frame_buffer = 0;
	public long parameter_buffer = 0;
}
