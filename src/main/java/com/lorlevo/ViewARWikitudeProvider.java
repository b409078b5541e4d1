package com.lorlevo;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import com.wikitude.NativeStartupConfiguration;
import com.wikitude.WikitudeSDK;
import com.wikitude.camera.CameraManager;
import com.wikitude.camera.CameraManagerListener;
import com.wikitude.common.WikitudeError;
import com.wikitude.common.camera.CameraSettings;
import com.wikitude.common.rendering.RenderExtension;
import com.wikitude.common.util.SDKBuildInformation;
import com.wikitude.rendering.ExternalRendering;
import com.wikitude.tracker.ImageTarget;
import com.wikitude.tracker.ImageTracker;
import com.wikitude.tracker.ImageTrackerConfiguration;
import com.wikitude.tracker.ImageTrackerListener;
import com.wikitude.tracker.InitializationPose;
import com.wikitude.tracker.InstantTarget;
import com.wikitude.tracker.InstantTracker;
import com.wikitude.tracker.InstantTrackerListener;
import com.wikitude.tracker.InstantTrackingState;
import com.wikitude.tracker.IsPlatformAssistedTrackingAvailableCallback;
import com.wikitude.tracker.Plane;
import com.wikitude.tracker.SmartAvailability;
import com.wikitude.tracker.TargetCollectionResource;

import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

public class ViewARWikitudeProvider implements InstantTrackerListener, ImageTrackerListener, ExternalRendering, CameraManagerListener, CameraManager.FovChangedListener {

	private InstantTrackingState mTrackingState;
	private RenderExtension mWikitudeRenderExtension;
	private Context mApplicationContext = null;
	private Context mActivityContext = null;
	private Activity mActivity = null;
	private InstantTracker mInstantTracker;

	private InstantTrackingState mCurrentTrackingState = InstantTrackingState.Initializing;
	private InstantTrackingState mRequestedTrackingState = InstantTrackingState.Initializing;
	private Boolean mIsTracking;
	private Boolean mIsImageTracking;
	private int mVideoTextureId = 0;
	private int mInitialVideoTextureId = 0;
	private float mFloorOffset = 1.4f;
	protected int[] configAttrs = null;
	protected int[] contextAttrs = null;
	private static final String TAG = "VR";

	private native static int getScreenResolutionWidth();

	private native static int getScreenResolutionHeight();

	private native static void setCameraResolution(float width, float height);

	private WikitudeSDK mWikitudeSDK;
	private CameraManager mCameraManager;
	private TargetCollectionResource mTargetCollectionResource;
	private String mConfigFileName;

	private int[] mTextureFramebuffer = new int[1];

	private float[] mViewMatrix = null;
	private HashMap<String, float[]> mImageMatrices = null;
	private boolean mRunning = false;
	private float[] mProjectionMatrix;

	public native static int initializeTexture();

	private static native GL10 getEglContext();

	private String mLicenseKey = "";

	public ViewARWikitudeProvider(Context aApplicationContext, Context aActivityContext, Activity aActivity, String aLicenseKey) {
		mApplicationContext = aApplicationContext;
		mActivityContext = aActivityContext;
		mActivity = aActivity;
		mLicenseKey = aLicenseKey;

		// The SDK cache directory is wiped on every construction, before the SDK is created.
		WikitudeSDK.deleteRootCacheDirectory(mActivityContext);

		// The native wrapper gets this instance before initializeWikitude calls the native
		// helpers.
		initializeWikitudeWrapper(this);
		initializeWikitude(0);
	}

	public void onResume() {
		// The next update pushes the texture id created at start-up to the camera manager again.
		mVideoTextureId = mInitialVideoTextureId;

		mWikitudeSDK.onResume();
	}

	public void onPause() {
		mWikitudeSDK.onPause();
	}

	public void onDestroy() {
		mWikitudeSDK.onDestroy();
	}

	native private static void initializeWikitudeWrapper(ViewARWikitudeProvider plugin);

	public void initializeWikitude(int worldId) {
		// The video texture is created on the native side and its id is handed to the SDK start-up
		// configuration.
		mVideoTextureId = initializeTexture();
		mInitialVideoTextureId = mVideoTextureId;

		mWikitudeSDK = new WikitudeSDK(this);
		String sdkVersion = WikitudeSDK.getSDKVersion();

		final SDKBuildInformation sdkBuildInformation = WikitudeSDK.getSDKBuildInformation();
		String sdkBuildConfiguration = sdkBuildInformation.getBuildConfiguration();
		String sdkBuildDate = sdkBuildInformation.getBuildDate();
		String sdkBuildNumber = sdkBuildInformation.getBuildNumber();

		Log.v(TAG, " Wikitude SDK Version: " + sdkVersion);
		Log.v(TAG, " Wikitude Build Config: " + sdkBuildConfiguration);
		Log.v(TAG, " Wikitude Build Date: " + sdkBuildDate);
		Log.v(TAG, " Wikitude Build Number: " + sdkBuildNumber);

		NativeStartupConfiguration config = new NativeStartupConfiguration();
		config.setLicenseKey(mLicenseKey);
		config.setCameraPosition(CameraSettings.CameraPosition.BACK);
		config.setCameraResolution(CameraSettings.CameraResolution.AUTO);
		config.setTextureId(mVideoTextureId);

		// set camera resolution with correct aspect ratio to avoid crop
		setCameraResolution(1920.f, 1080.f);

		// onCreate must run after the configuration is complete and before getCameraManager is
		// called.
		mWikitudeSDK.onCreate(mApplicationContext, mActivityContext, config);

		mCameraManager = mWikitudeSDK.getCameraManager();
		mCameraManager.setListener(this);
		mCameraManager.getFocusMode();
		config.getCameraResolution();

		mWikitudeSDK.getTrackerManager().isPlatformAssistedTrackingSupported(new IsPlatformAssistedTrackingAvailableCallback() {
			@Override
			public void onAvailabilityChanged(SmartAvailability availability) {
				// The instant tracker is created once the platform-assisted tracking check
				// resolves, so it stays null until then. Callers check mInstantTracker for null
				// before using it.
				switch (availability) {
					case UNSUPPORTED:
						Log.d(TAG, "Running without ARCore");
						mInstantTracker = mWikitudeSDK.getTrackerManager().createInstantTracker(ViewARWikitudeProvider.this, null);
						break;
					case CHECKING_QUERY_ONGOING:
						Log.d(TAG, "ARCore Query going on...");
						break;
					case SUPPORTED:
					case SUPPORTED_UPDATE_REQUIRED:
						// SUPPORTED can follow an earlier result, so the null check keeps a second
						// tracker from being created.
						if (mInstantTracker == null)
							mInstantTracker = mWikitudeSDK.getTrackerManager().createInstantTracker(ViewARWikitudeProvider.this, null);
						break;
					case INDETERMINATE_QUERY_FAILED:
						Log.d(TAG, "Could not be determined if the device supports ARCore");
						mInstantTracker = mWikitudeSDK.getTrackerManager().createInstantTracker(ViewARWikitudeProvider.this, null);
						break;
				}
			}
		});

		// The SDK is resumed right after creation, so no separate onResume call is needed to start
		// the camera.
		mWikitudeSDK.onResume();
		mTrackingState = InstantTrackingState.Initializing;
		mIsTracking = mIsImageTracking = false;

		// This stays all zero until the first onFovChanged fills it.
		mProjectionMatrix = new float[16];
	}

	public void update() {
		// Frames are only advanced after onRenderExtensionCreated has supplied the extension and
		// one of startSLAM, restartSLAM or resume has set mRunning.
		if (mWikitudeRenderExtension != null && mRunning == true) {
			mWikitudeSDK.getCameraManager().setTextureId(mVideoTextureId);

			// The viewport is reset every frame to the full native screen size before the SDK
			// updates.
			GLES20.glViewport(0, 0, getScreenResolutionWidth(), getScreenResolutionHeight());
			mWikitudeRenderExtension.onUpdate();

			// onDraw to process InstantTrackingState-Changes and logic, i.e. onFrame or onTracked etc.
			// This will also call onDrawGeometry but the callback is ignored because useSeparatedRenderAndLogicUpdates() is called.
			mWikitudeRenderExtension.onDrawFrame(null);
		}
	}

	@Override
	public void onRenderExtensionCreated(RenderExtension renderExtension) {
		mWikitudeSDK.getCameraManager().setRenderingCorrectedFovChangedListener(this);
		mWikitudeRenderExtension = renderExtension;
		// This must come before the first onDrawFrame so that drawing only runs the tracking
		// logic.
		mWikitudeRenderExtension.useSeparatedRenderAndLogicUpdates();
		// Surface callbacks get null GL arguments. Only the screen size from the native side is
		// passed on.
		mWikitudeRenderExtension.onSurfaceCreated(null, null);
		mWikitudeRenderExtension.onSurfaceChanged(null, getScreenResolutionWidth(), getScreenResolutionHeight());
	}

	/**
	 * Function to be called when this Listener's InstantTracker changed its TrackingState.
	 */
	@Override
	public void onStateChanged(InstantTracker tracker, InstantTrackingState newState) {
		mTrackingState = newState;
		if (newState == InstantTrackingState.Tracking) {
			Log.v(TAG, "State changed to Tracking. Woohoo!!!");
		} else {
			Log.v(TAG, "Still waiting for Tracking to happen");
		}
	}

	/**
	 * Function to be called when this.InstantTracker couldn't change to specified targetState.
	 *
	 * @param instantTracker Tracker for which the state change failed
	 * @param targetState    state, in which the tracker failed to change.
	 * @param exception      error object describing the problem
	 */
	@Override
	public void onStateChangeFailed(InstantTracker instantTracker, InstantTrackingState targetState, WikitudeError exception) {
		Log.e(TAG, "Failed to change to tracking state" + exception);
	}

	/**
	 * Function to be called by tracker when a plane is tracked
	 *
	 * @param tracker @link InstantTracker that has tracked the plane
	 * @param plane
	 */
	@Override
	public void onPlaneTracked(InstantTracker tracker, Plane plane) {
		Log.e(TAG, "onPlaneTracked " + plane);
	}

	/**
	 * Function to be called by tracker when a plane is lost
	 *
	 * @param tracker @link InstantTracker that has tracked the plane
	 * @param plane
	 */
	@Override
	public void onPlaneLost(InstantTracker tracker, Plane plane) {
		Log.e(TAG, "onPlaneLost " + plane);
	}

	/**
	 * Function to be called by tracker when a plane is recognized
	 *
	 * @param tracker @link InstantTracker that has recognized the plane
	 * @param plane
	 */
	@Override
	public void onPlaneRecognized(InstantTracker tracker, Plane plane) {
		Log.e(TAG, "onPlaneRecognized " + plane);
	}

	/**
	 * Callback fired to notify about updates to platform-specific AR session view matrix.
	 */
	@Override
	public void onInitializationPoseChanged(InstantTracker tracker, InitializationPose pose) {
		// This assumes the instant tracker already exists. The pose's view matrix is used before
		// tracking starts.
		if (mInstantTracker.canStartTracking()) {
			Log.v(TAG, "Can start tracking");
		} else {
			Log.v(TAG, "cannot start tracking");
		}
		mViewMatrix = pose.getViewMatrix();
	}

	/**
	 * Function to be called by tracker when a target is tracked
	 *
	 * @param tracker The {@link InstantTracker} that just started tracking a target
	 * @param target  The {@link InstantTarget} that is currently being tracked
	 */
	@Override
	public void onTrackingStarted(InstantTracker tracker, InstantTarget target) {
		mViewMatrix = target.getViewMatrix();
		mIsTracking = true;
	}

	/**
	 * Function to be called by tracker when a target has new positional data
	 *
	 * @param tracker @link InstantTracker that has tracked the target
	 * @param target  @link InstantTarget is the target that has been tracked
	 */
	@Override
	public void onTracked(InstantTracker tracker, InstantTarget target) {
		mViewMatrix = target.getViewMatrix();
		mIsTracking = true;
	}

	/**
	 * Function to be called by tracker when tracking has stopped
	 *
	 * @param tracker @link InstantTracker that stopped tracking
	 */
	@Override
	public void onTrackingStopped(InstantTracker tracker) {
		Log.v(TAG, "Tracking stopped");
		mIsTracking = false;
	}

	@Override
	public void onCameraOpen() {
		Log.v(TAG, "Wikitude:CameraManager: Camera open");
	}

	@Override
	public void onCameraReleased() {
		Log.v(TAG, "Wikitude:CameraManager: Camera released");
	}

	@Override
	public void onError(WikitudeError wikitudeError) {
		Log.v(TAG, "Wikitude:CameraManager: Error " + wikitudeError.getFormattedDescription());

	}

	/**
	 * This is the call back from the CameraManager that Wikitude uses in the renderer in order to make sure that the image fills the
	 * screen. The projection matrix is recomputed from the new field of view and the screen aspect ratio.
	 *
	 * @param fov
	 */
	@Override
	public synchronized void onFovChanged(float fov) {
		Log.v(TAG, "onFovChanged sent us: " + fov);
		int screenWidth = getScreenResolutionWidth();
		int screenHeight = getScreenResolutionHeight();
		float aspect = (float) screenWidth / (float) screenHeight;

		// Near and far planes are 0.05 and 5000 in scene units. As an example, a 1920x1080 screen
		// gives an aspect of 1.777…
		Matrix.perspectiveM(mProjectionMatrix, 0, fov, aspect, 0.05f, 5000.0f);
	}

	/**
	 * Instant tracking wins over image tracking: while mIsTracking is true the shared view matrix
	 * is returned for any id. An image matrix is returned only for an id registered by
	 * initializeImageTracking. If image tracking is on but no id was registered, this throws,
	 * because mImageMatrices is still null.
	 */
	public float[] getModelViewMatrix(String id) {

		if (mIsTracking) {
			return mViewMatrix;
		} else if (mIsImageTracking && mImageMatrices.containsKey(id)) {
			return mImageMatrices.get(id);
		} else {
			return null;
		}
	}

	public float[] getProjectionMatrix() {

		return mProjectionMatrix;
	}

	public void restartSLAM() {

		Log.v(TAG, "Wikitude:restartSLAM");
		mRunning = true;
	}

	public void startSLAM() {

		Log.v(TAG, "Wikitude:startSLAM");
		mRunning = true;
	}

	public void stopSLAM() {

		// The tracker is only asked to leave Tracking when it is actually in it. Otherwise only
		// mRunning is cleared.
		if (InstantTrackingState.Tracking == mTrackingState) {
			mInstantTracker.setState(InstantTrackingState.Initializing);
		} else {
			Log.v(TAG, "Cannot change to initialization state because instant tracker didn't change to tracking state yet.");
		}

		Log.v(TAG, "Wikitude: stopSLAM");
		mRunning = false;
	}

	public void pause() {

		Log.v(TAG, "Wikitude  pause");
		mRunning = false;
	}

	public float getFloorOffset() {
		return mFloorOffset;
	}

	public void setFloorOffset(float offset) {
		mFloorOffset = offset;
		// The offset is stored even before the tracker exists. It is only sent to the tracker if
		// one is present at the time of the call.
		if (mInstantTracker != null) {
			mInstantTracker.setDeviceHeightAboveGround(mFloorOffset);
		}
	}

	public void confirmGroundPosition() {
		if (mInstantTracker == null) {
			return;
		}
		// Each call toggles between Initializing, where a ground plane is placed, and Tracking.
		if (InstantTrackingState.Initializing == mTrackingState) {
			mInstantTracker.setState(InstantTrackingState.Tracking);
		} else if (InstantTrackingState.Tracking == mTrackingState) {
			mInstantTracker.setState(InstantTrackingState.Initializing);
		} else {
			Log.v(TAG, "Cannot change to tracking state.");
		}
	}

	private void setProjectionMatrix(float[] frustumMatrix) {

		mProjectionMatrix = frustumMatrix;
	}

	public void resume() {

		Log.v(TAG, "Wikitude resume");
		mRunning = true;
	}

	public void initializeImageTracking(String[] targetNames) {
		Log.v(TAG, "initializeImageTracking");

		if (targetNames.length > 0) {

			// Each call replaces the map, dropping any poses stored earlier. An empty array leaves
			// both the map and the tracker untouched.
			mImageMatrices = new HashMap<>();

			for (String name : targetNames) {
				mImageMatrices.put(name, new float[16]);
			}

			ImageTrackerConfiguration config = new ImageTrackerConfiguration();
			// Every listed target can be tracked at the same time.
			config.setMaximumNumberOfConcurrentlyTrackableTargets(targetNames.length);
			config.setDistanceChangedThreshold(10);

			HashMap<String, Integer> targetSize = new HashMap<>();
			targetSize.put("pageOne", 252);
			targetSize.put("pageTwo", 252);

			// mConfigFileName must be set through setConfigFile before this call, otherwise the
			// resource path is built from null.
			mTargetCollectionResource = mWikitudeSDK.getTrackerManager().createTargetCollectionResource(mConfigFileName);
			mWikitudeSDK.getTrackerManager().createImageTracker(mTargetCollectionResource, this, config);
		}
	}

	public void setConfigFile(String configFileName) {
		// With the tracker manager createTargetCollectionResource function we need the file uri instead
		mConfigFileName = "file://" + configFileName;
	}

	@Override
	public void onTargetsLoaded(ImageTracker imageTracker) {
		Log.v(TAG, "**** Image tracker target loaded");
	}

	@Override
	public void onErrorLoadingTargets(ImageTracker imageTracker, WikitudeError wikitudeError) {
		Log.e(TAG, "**** Unable to load image tracker. Reason: " + wikitudeError.getMessage());
	}

	/**
	 * Function to be called by tracker when an image target is recognized
	 *
	 * @param imageTracker @link ImageTracker that has recognized the target
	 * @param imageTarget  @link ImageTarget is the target that has been recognized
	 */
	@Override
	public void onImageRecognized(ImageTracker imageTracker, ImageTarget imageTarget) {
		Log.v(TAG, "**** Recognized target " + imageTarget.getName());
		// A fresh zero matrix is stored until onImageTracked delivers a pose. replace only acts on
		// names already in the map, so unregistered targets are ignored.
		mImageMatrices.replace(imageTarget.getName(), new float[16]);
		mIsTracking = false;
		// Recognizing an image hands control to image tracking. Clearing the instant-tracking flag
		// and matrix makes getModelViewMatrix fall through to the per-image matrices.
		mViewMatrix = null;
		mIsImageTracking = true;
	}

	/**
	 * Function to be called by tracker when an image target has new positional data
	 *
	 * @param imageTracker @link ImageTracker that has tracked the target
	 * @param imageTarget  @link ImageTarget is the target that has been tracked
	 */
	@Override
	public void onImageTracked(ImageTracker imageTracker, ImageTarget imageTarget) {
		// The pose is cloned so the stored matrix does not change if the tracker reuses its array.
		mImageMatrices.replace(imageTarget.getName(), imageTarget.getViewMatrix().clone());
	}

	/**
	 * Function to be called by tracker when an image target is lost
	 *
	 * @param imageTracker @link ImageTracker that has lost the target
	 * @param imageTarget  @link ImageTarget is the target that has been lost
	 */
	@Override
	public void onImageLost(ImageTracker imageTracker, ImageTarget imageTarget) {
		Log.v(TAG, "**** onImageLost " + imageTarget.getName());
		// The key stays in the map with a null value, so getModelViewMatrix returns null for a
		// lost target instead of a stale pose.
		mImageMatrices.replace(imageTarget.getName(), null);
	}

	@Override
	public void onExtendedTrackingQualityChanged(ImageTracker imageTracker, ImageTarget imageTarget, int i, int i1) {
		Log.v(TAG, "onExtendedTrackingQualityChanged");

	}
}
