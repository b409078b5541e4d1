package com.lorlevo;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.StrictMode;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.alrofen.mini.Platform;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewARMainActivity extends ViewARBaseActivity {

    /**
     * Message codes for mMessageHandler; each makes handleMessage load a javascript: URL in the
     * WebView, show the no-network alert, or show the low-RAM alert that closes the activity.
     */
    static final int SET_WEBVIEW_MESSAGE = 1;
    static final int NO_INTERNET_CONNECTION_MESSAGE = 2;
    static final int BLOCK_MIN_RAM_MESSAGE = 3;

    /**
     * Intent extra and link query keys: targetContainerId is read by parseParameters, pageToLoad
     * is sent to the web activity, startUrl is read in initWebView and modelHtml is read from
     * start links.
     */
    static final String PARAM_TARGET_CONTAINER_ID = "targetContainerId";
    static final String PARAM_PAGETOLOAD = "pageToLoad";
    static final String PARAM_ID = "id";
    static final String PARAM_VERSION = "version";
    static final String PARAM_MODELHTML = "modelHtml";
    static final String PARAM_STARTURL = "startUrl";
    static final String PARAM_MODELJSON = "modelJson";
    static final String PARAM_ADDMODELPAGE = "addmodelpage";
    static final String PARAM_BACKTOVIEWAR = "backtoviewar";
    static final String PARAM_CLEARALLPAGESTACK = "clearAllPageStack";
    static final String PARAM_BACKTOADDMODELPAGE = "backToAddModelPage";
    
    /**
     * Scheme of in-page links that ViewARWebViewClient intercepts; the hosts back, web and start
     * are acted on there.
     */
    static final String SCHEMA_VIEWAR = "viewarui";
    
    static final String ACTION_BACK = "back";
    static final String ACTION_WEB = "web";
    static final String ACTION_WITHMODEL = "/withModel";
    static final String ACTION_WITHASSEMBLY = "/withAssembly";
    static final String ACTION_ASSEMBLY = "assembly";
    static final String ACTION_FROMSTARTSCREEN = "/fromStartscreen";
    static final String ACTION_EXTERN = "extern";
    static final String ACTION_SWITCHMODE = "switchmode";
    static final String ACTION_START = "start";
    static final String ACTION_BACKTO = "backto";
    static final String ACTION_LOADIMG = "loadimg";
    static final String ACTION_BACKTOAPP = "backtoapp";
    
    static final String ACTION_DOWNLOADALL = "/downloadAll";
    static final String ACTION_DOWNLOADALLSTOP = "/downloadStop";
    static final String ACTION_DELETE = "/delete";
    static final String SCREENSHOT_MIMETYPE = "image/jpeg";
    static final String SCREENSHOT_EXTENSION = ".jpg";
    
    /**
     * Request codes for startActivityForResult, matched in onActivityResult; the first two come
     * from callPermissionIntents and the bundle code from the bundle info screen.
     */
    public static final int MOTION_TRACKING_INTENT_REQUEST_CODE = 0;
    public static final int ADF_INTENT_REQUEST_CODE = 1;
    public static final int BUNDLE_INFO_INTENT_REQUEST_CODE = 2;
    public static final int SHARE_INTENT_REQUEST_CODE = 3;
    
    /**
     * Extra key and values sent with each permission request intent in callPermissionIntents, one
     * request per permission type.
     */
    public static final String EXTRA_VALUE_MOTION_TRACKING = "MOTION_TRACKING_PERMISSION";
    public static final String EXTRA_VALUE_ADF = "ADF_LOAD_SAVE_PERMISSION";
    public static final String EXTRA_KEY_PERMISSIONTYPE = "PERMISSIONTYPE";

    private static final String EXTRA_KEY_SOURCEFILE = "SOURCE_FILE";
    private static final String EXTRA_KEY_DESTINATIONFILE = "DESTINATION_FILE";
    private static final String EXTRA_KEY_SOURCEUUID = "SOURCE_UUID";

    /**
     * Codes handed to requestPermissions and switched on in onRequestPermissionsResult; codes not
     * listed there go to the superclass.
     */
    private static final int PERMISSION_REQUEST_ACCESS_FINE_LOCATION = 6;
    private static final int PERMISSION_REQUEST_ACCESS_COARSE_LOCATION = 7;
    public static final int PERMISSION_REQUEST_AUDIO = 1;
    private static final int PERMISSION_REQUEST_READ_EXTERNAL_STORAGE = 5;
    private static final int PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE = 4;
    private static final int PERMISSION_REQUEST_INTERNET = 3;
    private static final int PERMISSION_REQUEST_CAMERA = 2;
    private static final int PERMISSION_REQUEST_WEBRTC = 8;

    private static final String INTENT_CLASSPACKAGE = "com.projecttango.tango";
    private static final String INTENT_IMPORTEXPORT_CLASSNAME = "com.google.atap.tango.RequestImportExportActivity";
    public static final int TANGO_INTENT_ACTIVITYCODE = 1129;

    private static final String[] MANDATORY_PERMISSIONS = {};

    private ViewARGoogleTangoProvider mGTProvider;

    private String mLowRamTitle;
    private String mLowRamMsg;

    private LocationManager mLocationManager;
    /**
     * True only between loading loading.html and the first time it reports full progress, so
     * checkStartInit does its work once per such load.
     */
    private boolean mIsLoadingHtml;
    private WebView mWebview;
    private SurfaceView mView;
    private ViewARMainActivity act;
    /**
     * Created on the UI thread in startViewar, so every runnable posted to it, the render loop
     * included, runs on the main looper.
     */
    private Handler handler = null;
    /**
     * Last valid surface from surfaceCreated; the render loop needs it non-null to create the
     * render window, and surfaceDestroyed clears it.
     */
    private Surface lastSurface = null;
    private ViewARInputInjection inputHandler = null;
    /**
     * The render loop; onPause removes it from handler, and the resume paths post it again.
     */
    private Runnable renderer = null;
    /**
     * While true each render pass returns at once without reposting itself, so the loop stays
     * stopped until something posts renderer again.
     */
    private boolean paused = false;
    /**
     * Set once the engine has been initialized; a later initializeViewAR only hides the splash
     * WebView.
     */
    private boolean initOGRE = false;
    private AssetManager assetMgr = null;
    private boolean mARViewOn;
    /**
     * True while a native render window exists on lastSurface; reset together with the surface so
     * the next pass builds a new window.
     */
    private boolean wndCreate = false;
    private boolean viewarInitialized = false;
    /**
     * A mode switch requested by the switchmode extra, applied and cleared on the next render pass
     * after the window exists.
     */
    private boolean switchMode = false;
    private String targetModeName = "";
    /**
     * Model request copied from intent extras by parseParameters; mAddNewModel makes the render
     * loop load it once and then clears the flag.
     */
    private String mModelIdToLoad = "";
    private String mModelVersionToLoad = "";
    private String mModelTypeToLoad = "";
    private String mTargetContainerId = "";
    private boolean mAddNewModel = false;
    /**
     * Kept across recreation through the saved instance state; when true, the resume path reads
     * intent extras again, and it is reset to false after each such parse.
     */
    private boolean mShouldParseParametersOnResume = true;

    private boolean motionTrackingPermitted = false;
    private boolean areaLearningPermitted = false;
    /**
     * Stops callPermissionIntents from asking again until onPause clears it; set once both
     * permission results have arrived granted.
     */
    private boolean mIsPermissionIntentCalled = false;
    PowerManager.WakeLock wakeLock;

    private boolean mWikitudeProviderInitialized = false;
    private boolean mUseGoogleTango = false;

    private String mVuforiaLicense = "";
    private boolean mUseGoogleARCore = false;

    private boolean mBackToAddModel = false;

    private ViewARSensorInputProvider mSensorInputProvider = null;
    private ViewARVuforiaProvider mQCARProvider;

    private ViewARWikitudeProvider mViewARWikitudeProvider;
    private ViewARWikitudeProvider mWikitudeProvider;
    /**
     * mLoadUrlValue is the page the startup path loads once the scenario configuration is ready.
     */
    private String mUrlToLoad = "";
    private String mLoadUrlValue;
    private boolean mStopLoadingImages = false;
    private boolean mCreatedTexture = false;
    /**
     * Created with the activity on the main thread, so worker threads use it to get dialogs and
     * WebView calls onto the UI thread.
     */
    private Handler mMessageHandler = new MessageHandler(this);
    private Context mApplicationContext = null;
    private Context mActivityContext = null;
    private ViewARGoogleARCoreProvider mGoogleARCoreProvider;
    private WeakReference<ViewARTextProvider> mTextProvider;
    private WeakReference<ViewARSpeechProvider> mSpeechProvider;
    /**
     * Set in startWebView; the tracker branch in createTrackingProvider that needs an application
     * context is skipped while this is null.
     */
    public static Context staticApplicationContext;
    private Activity activity;
    private ViewARVisionLibProvider mVisionLibProvider;

    /**
     * Set only after bindService succeeds, so onDestroy unbinds only a connection that was made.
     */
    private boolean mTangoServiceBound = false;
    /**
     * Builds a new mGTProvider each time the service connects and hands it the binder; the render
     * loop and onActivityResult use mGTProvider after this.
     */
    ServiceConnection mTangoServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            mGTProvider = new ViewARGoogleTangoProvider();
            mGTProvider.onServiceConnected(binder);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * Pushes the page onto the back stack before loading it, so goBack can later return to the
     * page before it.
     */
    private void startWebView(String action, boolean slide) {
        mStopLoadingImages = true;
        Log.d("VR", "start webview with " + action);

        mBackPages.add(action);
        loadUrl(action);
    }

    /**
     * Takes a page from the back stack; the marker visualizer.activity means the previous screen
     * was the AR view, which is restarted instead of loading a page.
     */
    public void goBack() {
        mStopLoadingImages = true;
        String page = removePageFromBackstack();
        if (page.equals("visualizer.activity")) {
            redirectToViewar();
        } else
            loadUrl(page);
    }
    
    public void redirectToViewar() {
        startViewar(mPageForAddModel);
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved beside the WebView history so a recreated activity knows whether to parse intent
        // extras on resume.
        outState.putBoolean("shouldParseParametersOnResume", mShouldParseParametersOnResume);
        if (mWebview != null)
            mWebview.saveState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mShouldParseParametersOnResume = savedInstanceState.getBoolean("shouldParseParametersOnResume");
        if (mWebview != null) {
            mWebview.restoreState(savedInstanceState);
        }
    }

    @Override
    public void onBackPressed() {
        // The back key, routed here by onKeyDown too, is left entirely to the bridge.
        ViewARAndroidBridge.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Cleared first so the bridge no longer holds this activity as its main context while it
        // is torn down.
        ViewARAndroidBridge.setMainActivityContext(null);

        if (mTangoServiceBound) {
            unbindService(mTangoServiceConnection);
        }

        // Sensor and location listeners share one provider object, so both registrations are
        // removed before it goes away.
        if (mSensorInputProvider != null) {
            mSensorInputProvider.unregisterSensorListeners();
            if (mLocationManager != null) {
                mLocationManager.removeUpdates(mSensorInputProvider);
            }
        }

        // The static active flags decide which camera providers are shut down; none of them is
        // touched when mUseGoogleTango is set.
        if (!mUseGoogleTango) {
            if (ViewARMainActivity.mVuforiaIsActive) {
                mQCARProvider.uninitializeVuforia();
            }

            if (ViewARMainActivity.mWikitudeIsActive) {
                if (this.mWikitudeProvider != null) {
                    this.mWikitudeProvider.onDestroy();
                }
            }
        }

        super.onDestroy();

        // Any exception here, such as when no web activity instance is held, is swallowed.
        try {
            ViewARWebActivity.mActivityPointer.get().finish();
        } catch (Exception e) {

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        String orientation;

        // Example: ORIENTATION_LANDSCAPE with display rotation ROTATION_270 gives
        // LANDSCAPE_FLIPPED, with ROTATION_90 plain LANDSCAPE; any other orientation value returns
        // without notifying the bridge.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            orientation = "LANDSCAPE";
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            orientation = "PORTRAIT";
        } else {
            return;
        }

        int rotation = getWindowManager().getDefaultDisplay().getRotation();

        if (rotation == Surface.ROTATION_180 || rotation == Surface.ROTATION_270) {
            orientation += "_FLIPPED";
        }

        ViewARAndroidBridge.onConfigurationChange(orientation);
    }

    public void parseURIData() {
        Uri uri = getIntent().getData();

        if (uri == null) {
            return;
        }

        String scheme = uri.getScheme();
        String host = uri.getHost();
        String action = uri.getEncodedPath();

        if (host.equals(ACTION_START)) {
            ViewARAndroidBridge.setStartURL(action);
            Log.d("VR", " ==> using as start url: " + action);
        }
    }

    public void initWebView() {
        parseURIData();

        // The splash WebView serves both as loading screen and as the HTML UI; JavaScript must be
        // on for the pages' scripts.
        mWebview = findViewById(R.id.viewARMainSplashView);
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                checkFinishedLoading(progress);
            }

            // Progress can report 100 more than once; checkStartInit keeps the startup work to a
            // single run per loading page.
            private synchronized void checkFinishedLoading(int progress) {
                if (progress >= 100) {
                    mWebview.bringToFront();
                    checkStartInit();
                }
            }
        });

        mWebview.setWebViewClient(new ViewARWebViewClient());
        mUrlToLoad = ViewARAndroidBridge.getStdHomeFilename();
        Log.d("VR", " url to load:" + mUrlToLoad);

        // A startUrl extra is applied after parseURIData, so it overrides a start URL taken from
        // the intent's link.
        Bundle extrasBundle = getIntent().getExtras();
        if (extrasBundle != null && extrasBundle.get(PARAM_STARTURL) != null) {
            ViewARAndroidBridge.setStartURL(extrasBundle.getString(PARAM_STARTURL));
        }

        // The loading page is always shown first; the real home page is picked in checkStartInit
        // once the bridge wrapper is initialized.
        mUrlToLoad = "file:///android_asset/loading.html";
        mLoadUrlValue = mUrlToLoad;

        mIsLoadingHtml = true;
        loadUrl(mLoadUrlValue);
    }

    private void loadUrl(final String url) {
        Runnable loadRunnable = new Runnable() {
            @Override
            public void run() {
                mStopLoadingImages = false;
                if (((url.substring(0, 4).compareTo("http") == 0)
                        || (url.substring(0, 4).compareTo("file") == 0))) {
                    mWebview.loadUrl(url);
                } else {
                    mWebview.loadUrl("file://" + getFilesDir().toString() + "/ViewarRoot/Web/"
                            + url);
                }
            }
        };
        runOnUiThread(loadRunnable);

    }

    /**
     * Runs the bridge setup off the UI thread, passing this activity and the name of
     * scenarioConfigPreparedCallback as its callback; the download listener registered here is
     * unregistered at the end of the success path.
     */
    private void canBeStarted() {
        mHost = this;
        Runnable runnable = new Runnable() {
            private Object callbackHolder;

            public Runnable setCallbackHolder(Object holder) {
                callbackHolder = holder;
                return this;
            }

            @Override
            public void run() {
                ViewARAndroidBridge.setDelegate(mHost);
                ViewARAndroidBridge.registerDownloadListener();
                ViewARAndroidBridge.prepareScenarioConfig(callbackHolder, "scenarioConfigPreparedCallback");
            }
        }.setCallbackHolder(this);

        new Thread(runnable).start();
    }

    /**
     * On success prepares resources, files and the configured orientation on a worker thread;
     * loadUrl and startViewar each hand their UI work to the main thread. On failure the
     * no-network alert is posted through mMessageHandler, and its OK button calls canBeStarted
     * again, so the user can retry until preparation succeeds.
     */
    public void scenarioConfigPreparedCallback(boolean isSuccess) {
        if (isSuccess) {
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    ViewARAndroidBridge.prepareAppResources();
                    ViewARAndroidBridge.prepareAppFiles();
                    String orientation = ViewARAndroidBridge.updateConfiguredOrientation();
                    setOrientation(orientation);

                    // When the home page is the target and a skip-home file exists, the HTML home
                    // is bypassed and the AR view starts directly with mPageForAddModel.
                    if (mLoadUrlValue.equals(ViewARAndroidBridge.getStdHomeFilename())
                            && ViewARAndroidBridge.skipHomeFileExists()) {
                        startViewar(mPageForAddModel);
                    } else {
                        Log.d("VR", "PAGE will load:" + mLoadUrlValue);
                        mBackPages.add(mLoadUrlValue);
                        loadUrl(mLoadUrlValue);
                    }

                    ViewARAndroidBridge.unregisterDownloadListener();
                }
            };
            new Thread(run).start();
        } else {
            Log.w("VR", "canbestarted - false");
            Message msg = Message.obtain(mMessageHandler);
            msg.obj = "";
            msg.what = NO_INTERNET_CONNECTION_MESSAGE;
            mMessageHandler.sendMessage(msg);
        }
    }

    /**
     * Runs when loading.html finishes; the flag is cleared first so later progress events do
     * nothing, then the home filename replaces the loading page as the page to load.
     */
    private void checkStartInit() {
        if (mIsLoadingHtml) {
            mIsLoadingHtml = false;

            ViewARAndroidBridge.initWrapper();

            mUrlToLoad = ViewARAndroidBridge.getStdHomeFilename();
            mLoadUrlValue = mUrlToLoad;
            canBeStarted();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StrictMode.VmPolicy vmPolicy = new StrictMode.VmPolicy.Builder().build();
        StrictMode.setVmPolicy(vmPolicy);

        // Weak pointer through which startViewar's posted runnables reach this activity.
        mActivityPointer = new WeakReference<>(this);

        // A back stack that already exists is kept.
        if (mBackPages == null) {
            mBackPages = new ArrayList<String>();
        }

        // Phone and tablet each read their own orientation string; a value other than landscape or
        // portrait, in any letter case, leaves the requested orientation unchanged.
        if (!isTablet()) {
            String value = getString(R.string.orientation_phone);

            if (value.compareToIgnoreCase("landscape") == 0) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (value.compareToIgnoreCase("portrait") == 0) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

        } else {

            String value = getString(R.string.orientation_tablet);

            if (value.compareToIgnoreCase("landscape") == 0) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (value.compareToIgnoreCase("portrait") == 0) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

        }

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The wake lock times out after 500 ms, so it only lights the screen briefly at start;
        // FLAG_KEEP_SCREEN_ON in startViewar keeps it on in the AR view.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "ViewARMainActivity:wakelogtag");
        wakeLock.acquire(500);

        ViewARAndroidBridge.setMainActivityContext(this);

        mIsLoadingHtml = false;
        mARViewOn = false;
        setContentView(R.layout.viewar_main);

        mView = findViewById(R.id.viewARMainSurfaceView);
        // Only a valid surface is kept. Teardown happens only if the engine and window exist;
        // clearing lastSurface and wndCreate lets the render loop build a new window on the next
        // valid surface.
        mView.getHolder().addCallback(new SurfaceHolder.Callback() {
            public void surfaceCreated(SurfaceHolder holder) {
                if (holder.getSurface() != null && holder.getSurface().isValid()) {
                    lastSurface = holder.getSurface();
                }
            }

            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            public void surfaceDestroyed(SurfaceHolder holder) {
                if (initOGRE && wndCreate) {
                    wndCreate = false;
                    lastSurface = null;
                    viewarInitialized = false;
                    ViewARAndroidBridge.termRenderWindow();
                }
            }
        });

        // Manifest meta-data picks the tracking path and license; with no meta-data bundle the
        // field defaults of false and an empty license stay.
        try {
            ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);

            if (applicationInfo.metaData != null) {
                mUseGoogleTango = applicationInfo.metaData.getBoolean("UseGoogleTango");
                mVuforiaLicense = applicationInfo.metaData.getString("VuforiaLicense");
                mUseGoogleARCore = applicationInfo.metaData.getBoolean("UseGoogleARCore");
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // A launch link goes through bundle validation in launchURLScheme; a plain launch uses the
        // package's own bundle id.
        Intent urlSchemeIntent = getIntent();
        Uri uri = urlSchemeIntent.getData();

        if (uri != null) {
            launchURLScheme(uri);
        } else {
            launchSDKViewIfSDKBundleId();
        }
    }

    /**
     * Accepts only the all-lower or all-upper spelling; other values, Landscape included, are
     * ignored.
     */
    public void setOrientation(String value) {
        Log.v("VR", "orientation change request for: " + value);
        if (value.equals("landscape") || value.equals("LANDSCAPE")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        if (value.equals("portrait") || value.equals("PORTRAIT")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Falls back to version 1.0 when the package version can't be read. An SDK bundle id first
     * opens the bundle info screen, whose result is handled in onActivityResult; otherwise the
     * package itself is the bundle and the web view starts at once.
     */
    private void launchSDKViewIfSDKBundleId() {
        String bundleId = getPackageName();

        String bundleVersion = "1.0";

        try {
            bundleVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (ViewARAndroidBridge.isSdkBundleId(bundleId)) {
            Intent intent = new Intent(this, ViewARBundleInfoActivity.class);
            intent.putExtra("fileDir", getFilesDir().toString());
            startActivityForResult(intent, BUNDLE_INFO_INTENT_REQUEST_CODE);
        } else {
            ViewARAndroidBridge.setEnvironmentInfo(bundleId, bundleVersion, null, isTablet());
            ViewARAndroidBridge.saveSettingsPersistent(bundleId, bundleVersion, null);
            startWebView();
        }
    }

    /**
     * An already granted permission skips the system dialog and calls onRequestPermissionsResult
     * directly with one granted result and null names, so both cases share one handling path.
     */
    private void requestPermission(String permissionName, int permissionRequestCode) {
        if (checkSelfPermission(permissionName) == PackageManager.PERMISSION_GRANTED) {
            onRequestPermissionsResult(permissionRequestCode, null, new int[]{PackageManager.PERMISSION_GRANTED});
        } else {
            if (shouldShowRequestPermissionRationale(permissionName)) {
                Log.v("MainActivity", "App is request permission");
            }

            requestPermissions(new String[]{permissionName}, permissionRequestCode);
        }
    }

    /**
     * Asks for microphone and camera in one request; the result arrives under
     * PERMISSION_REQUEST_WEBRTC, and the method returns true in every case.
     */
    public boolean requestWebRtcPermissions() {

        String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};

        if (shouldShowRequestPermissionRationale(permissions[0])) {
            Log.v("MainActivity", "App is requesting for audio/video permissions from the user");
        }

        requestPermissions(permissions, PERMISSION_REQUEST_WEBRTC);

        return true;
    }

    /**
     * Runs on the UI thread; handler is created here, so the render loop posted by
     * initializeViewAR runs on the main looper and nothing may post to handler before this has
     * run.
     */
    public void startViewar(final String model) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                // One provider for the activity, so its sensor and location listeners are released once.
                if (mSensorInputProvider == null)
                    mSensorInputProvider = new ViewARSensorInputProvider(mActivityPointer.get());

                handler = new Handler();

                mHost = mActivityPointer.get();

                mView = findViewById(R.id.viewARMainSurfaceView);
                SurfaceHolder holder = mView.getHolder();
                
                initializeViewAR(holder);
            }
        });
    }

    /**
     * Asks both the GPS and network providers for updates at most every 500 ms and 5 m of
     * movement, delivered to mSensorInputProvider, which startViewar must have created; a
     * SecurityException without location permission is logged, not thrown.
     */
    public void startLocationManager() {
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 500, 5, mSensorInputProvider);
            mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 500, 5, mSensorInputProvider);
        } catch (SecurityException e) {
            Log.e("MainActivity:Error", e.getMessage());
        } catch (Exception e) {
            Log.e("MainActivity:Error", e.getMessage());
        }
    }

    /**
     * OK retries canBeStarted, so the dialog comes back each time preparation fails.
     */
    private void showNoInternetAlert() {
        AlertDialog alert = new AlertDialog.Builder(this).create();
        alert.setTitle("No network connection");
        alert.setMessage("This system requires an internet connection or pre-installed configs.");
        alert.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        canBeStarted();
                    }
                });

        alert.show();
    }

    public boolean showTransferProgress(String text) {
        Message msg = Message.obtain(mMessageHandler);
        msg.obj = "javascript:downloadFeedback(" + toJavaScriptString(text) + ");";
        msg.what = SET_WEBVIEW_MESSAGE;
        mMessageHandler.sendMessage(msg);

        return true;
    }

    private static String toJavaScriptString(String text) {
        return JSONObject.quote(text == null ? "" : text)
                .replace("%", "\\u0025")
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
    }

    private boolean requestCameraPermission() {
        requestPermission(Manifest.permission.CAMERA, PERMISSION_REQUEST_CAMERA);
        return true;
    }

    /**
     * Location updates start only from the permission result path, also when the permission was
     * already granted.
     */
    private void activateGPS() {
        requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, PERMISSION_REQUEST_ACCESS_FINE_LOCATION);
    }

    /**
     * Creates the provider for one tracker name; unknown names create nothing, and true is
     * returned in every case. The first branch also sets mVuforiaIsActive, which pause, resume and
     * destroy check.
     */
    public boolean createTrackingProvider(String trackerName) {
        if (trackerName.equals("Vuforia")) {
            mVuforiaLicense = ViewARAndroidBridge.getLicenseForTrackerProvider(trackerName);
            mQCARProvider = new ViewARVuforiaProvider(this);
            mQCARProvider.initializeVuforia(mVuforiaLicense);
            mVuforiaIsActive = true;
        } else if (trackerName.equals("Wikitude")) {
            // This branch needs the application context set by startWebView; without it nothing is
            // created or marked active.
            if (staticApplicationContext != null) {
                mWikitudeProviderInitialized = true;
                String license = ViewARAndroidBridge.getLicenseForTrackerProvider(trackerName);
                mWikitudeProvider = new ViewARWikitudeProvider(mApplicationContext, mActivityContext, this, license);
                mWikitudeIsActive = true;
            } else {
                Log.w("VR", "==> Wikitude TrackerProvider not created: staticApplicationContext is null.");
            }
        } else if (trackerName.equals("ARCore")) {
            if(ViewARGoogleARCoreProvider.isARCoreAvailable(this)) {
                Log.e("VR", "==> Create GoogleARCore Provider Here.");

                // This provider is kept across calls; when the availability check fails it is
                // dropped, so the render loop and lifecycle calls skip it.
                if(mGoogleARCoreProvider == null) {
                    mGoogleARCoreProvider = new ViewARGoogleARCoreProvider(getAppContext(), this);
                }
            } else {
                mGoogleARCoreProvider = null;
            }
        } else if (trackerName.equals("VisionLib")) {
            // The platform library gets the application context and its assets before the provider
            // is built.
            Platform.context = this.getApplicationContext();
            Platform.init(this.getApplicationContext().getAssets());
            Log.d("VR", "Exception occurred");
            mVisionLibProvider = new ViewARVisionLibProvider(mApplicationContext, mActivityContext, this, "license");
        }

        return true;
    }

    /**
     * OK finishes the activity; shown through BLOCK_MIN_RAM_MESSAGE with mLowRamTitle and
     * mLowRamMsg.
     */
    private void showToLessRamAlert() {
        AlertDialog alert = new AlertDialog.Builder(this).create();
        alert.setTitle(mLowRamTitle);
        alert.setMessage(mLowRamMsg);
        alert.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        finish();
                    }
                });
        alert.show();
    }

    /**
     * Posts engine startup to handler. A repeat call after initOGRE is set only hides the splash
     * WebView; the first call initializes the engine with the app's files directory and posts
     * renderer, which reposts itself each pass.
     */
    private void initializeViewAR(final SurfaceHolder holder) {

        final Runnable runnable = new Runnable() {
            public synchronized void run() {
                if (initOGRE) {
                    WebView web = findViewById(R.id.viewARMainSplashView);
                    web.setVisibility(View.GONE);
                    return;
                }

                initOGRE = true;
                if (assetMgr == null)
                    assetMgr = getResources().getAssets();

                ViewARAndroidBridge.initEngine(mHost, assetMgr, getFilesDir().toString());

                renderer = new Runnable() {
                    public synchronized void run() {
                        if (paused) {
                            Log.d("VR", "paused");
                            return;
                        }

                        // First pass with a surface: create the render window, hide the splash
                        // page, attach input handling, then repost and return; frames are rendered
                        // from the next pass on. A missing camera permission is reported to the
                        // bridge.
                        if (!wndCreate && lastSurface != null) {
                            wndCreate = true;
                            ViewARAndroidBridge.setDelegate(mHost);
                            ViewARAndroidBridge.initRenderWindow(lastSurface, assetMgr);
                            WebView web = findViewById(R.id.viewARMainSplashView);
                            web.setVisibility(View.GONE);
                            mARViewOn = true;

                            ViewARAndroidBridge.lifeCycleResume();
                            inputHandler = new ViewARInputInjection(mHost, mView);

                            mView.setOnTouchListener(new View.OnTouchListener() {
                                public boolean onTouch(View v, MotionEvent event) {
                                    // map raw screen coordinates into the bounds of the surface view
                                    float top = mView.getTop();
                                    float left = mView.getLeft();
                                    float right = mView.getRight();
                                    float bottom = mView.getBottom();
                                    float absY = event.getRawY();
                                    float absX = event.getRawX();
                                    // Example: with top 100 and bottom 900, raw y 150 maps to 50,
                                    // raw y 40 clamps to 0 and raw y 950 becomes 900; x works the
                                    // same with left and right.
                                    float relY = absY < top ? 0 : absY > bottom ? bottom : absY - top;
                                    float relX = absX < left ? 0 : absX > right ? right : absX - left;
                                    event.setLocation(relX, relY);

                                    v.performClick();
                                    return ViewARAndroidBridge.onTouchEvent(event);
                                }

                            });
                            handler.post(this);
                            viewarInitialized = true;

                            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                                ViewARAndroidBridge.notifyDevicePermission("CameraAccess", false);

                            return;
                        }

                        // Passes before the window exists do nothing but repost, so the loop keeps
                        // polling for a surface.
                        if (initOGRE && wndCreate) {
                            // A pending model runs once: the Assembly type loads as a part on this
                            // thread; other types load on a separate thread that reads the mModel
                            // fields when it runs.
                            if (mAddNewModel) {
                                mAddNewModel = false;

                                if (mModelTypeToLoad.equals("Assembly")) {
                                    ViewARAndroidBridge.loadAssemblyPart(mModelIdToLoad, mModelVersionToLoad, mModelTypeToLoad);
                                } else {
                                    Log.w("VR", "forceLoadModel");
                                    Runnable forceLoadModel = new Runnable() {

                                        @Override
                                        public synchronized void run() {
                                            ViewARAndroidBridge.forceLoadModel(mModelIdToLoad, mModelVersionToLoad, mModelTypeToLoad, mTargetContainerId);
                                        }
                                    };
                                    new Thread(forceLoadModel).start();
                                }
                            }

                            // One frame per pass, then each created provider is updated;
                            // mGTProvider must already be set by the service connection whenever
                            // mUseGoogleTango is on.
                            ViewARAndroidBridge.renderOneFrame();

                            if(mWikitudeProvider != null) {
                                mWikitudeProvider.update();
                            }

                            if(mUseGoogleTango) {
                                mGTProvider.setVideoNative();
                            } 

                            if(mGoogleARCoreProvider != null) {
                                mGoogleARCoreProvider.update();
                            }

                            if(mVisionLibProvider != null) {
                                mVisionLibProvider.update();
                            }

                            // Applied after the frame, so the switch happens between two rendered
                            // passes.
                            if (switchMode) {
                                switchMode = false;
                                ViewARAndroidBridge.switchMode(targetModeName);
                            }
                        }
                        // Reposting at the end keeps the loop running until onPause removes it or
                        // paused stops it.
                        handler.post(this);
                    }
                };
                handler.post(renderer);
            }
        };
        handler.post(runnable);
    }

    /**
     * Null until startWebView has run.
     */
    public static Context getAppContext() {
        return staticApplicationContext;
    }

    public boolean isTablet() {
        return getResources().getBoolean(R.bool.isTablet);
    }

    /**
     * Without a skip-home file the splash WebView is shown again over the AR view; with one there
     * is no HTML home, so the activity finishes. Returns true in every case.
     */
    public boolean closeArView() {
        Log.w("VR", "main activity close Ar clicked");

        if (!ViewARAndroidBridge.skipHomeFileExists()) {
            Log.d("VR", "home");
            WebView web = findViewById(R.id.viewARMainSplashView);
            web.setVisibility(View.VISIBLE);
        } else
            try {
                finish();
            } catch (Exception e) {
            }
        return true;
    }

    public boolean openHtmlInExternalBrowser(String uri) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        startActivity(i);
        return true;
    }

    /**
     * Copies the file under a time-based name and registers the copy with the media store.
     */
    public boolean saveScreenshot(String fileUri) {
        Log.w("VR", "main activity save screenshot " + fileUri);
        saveMediaEntry(fileUri);
        return true;
    }

    public boolean shareScreenshot(String fileUri) {
        try {
            Uri saveUri = Uri.fromFile(new File(fileUri));
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType(SCREENSHOT_MIMETYPE);
            shareIntent.putExtra(Intent.EXTRA_STREAM, saveUri);
            startActivity(Intent.createChooser(shareIntent, "Share Screenshot ..."));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    public void shareScreenshot(Uri uri) {
        Log.d("VR", "main activity share screenshot ex " + uri);
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(shareIntent, "Share ..."));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns JSON with total and avail; avail is the free memory in bytes from ActivityManager,
     * stored as a float.
     */
    public String getDeviceRamInfo() {
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        float availMem = memoryInfo.availMem;
        JSONObject mem = new JSONObject();
        try {
            mem.put("total", getTotalRam());
            mem.put("avail", availMem);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mem.toString();
    }

    public boolean isARCoreSupported() {
        return ViewARGoogleARCoreProvider.isARCoreSupported(this);
    }

    public void enableUIDebugging(boolean value) {
        Log.v("VR", "UI Logging is now - " + value);
        WebView.setWebContentsDebuggingEnabled(value);
    }

    /**
     * Example: for .../shots/img.jpg at timestamp T the copy is .../shots/T.jpg. The copy's title,
     * size, path and folder bucket go into the media store; the bucket id is the hash of the
     * lower-cased folder path.
     */
    public void saveMediaEntry(String imagePath) {

        Long tsLong = System.currentTimeMillis();
        String destinationPath = imagePath.replace(imagePath.substring(imagePath.lastIndexOf("/") + 1), tsLong.toString() + SCREENSHOT_EXTENSION);

        File sourceFile = new File(imagePath);
        File destinationFile = new File(destinationPath);

        ViewARAndroidHelper helper = new ViewARAndroidHelper();

        // Copy the file
        try {
            helper.copyFile(sourceFile, destinationFile);
        } catch (IOException e) {
            // No copy, so no media entry.
            e.printStackTrace();
            return;
        }

        File parentFile = destinationFile.getParentFile();

        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.TITLE, destinationFile.getName());
        v.put(MediaStore.Images.Media.DISPLAY_NAME, "ViewAR Screenshot");
        v.put(MediaStore.Images.Media.DESCRIPTION, "ViewAR Screenshot");
        v.put(MediaStore.Images.Media.MIME_TYPE, SCREENSHOT_MIMETYPE);

        String parentPath = parentFile.toString().toLowerCase(Locale.US);
        String parentName = parentFile.getName().toLowerCase(Locale.US);

        v.put(MediaStore.Images.ImageColumns.BUCKET_ID, parentPath.hashCode());
        v.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, parentName);
        v.put(MediaStore.Images.Media.SIZE, destinationFile.length());
        v.put(MediaStore.Images.Media.DATA, destinationPath);

        ContentResolver c = this.getContentResolver();

        // If the direct insert fails, insertImage tries again from the copied file.
        try {
            c.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        } catch (Exception e) {
            try {
                MediaStore.Images.Media.insertImage(this.getContentResolver(), destinationPath, destinationFile.getName(), null);
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            }

        }
    }

    public boolean sendScreenshot(String fileUri) {
        StrictMode.VmPolicy vmPolicy = new StrictMode.VmPolicy.Builder().build();
        StrictMode.setVmPolicy(vmPolicy);

        Log.d("VR", "main activity send screenshot " + fileUri);
        Uri uri = Uri.fromFile(new File(fileUri));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        String subjectString = ViewARAndroidBridge.getCustomMailSubject();
        intent.putExtra(Intent.EXTRA_SUBJECT, !subjectString.equals("") ? subjectString : "ViewAR-Snapshot");
        String body = ViewARAndroidBridge.getCustomMailText();
        intent.putExtra(Intent.EXTRA_TEXT, body.equals("") ? "Check out my Augmented Lifestyle!" : body);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        try {
            startActivity(Intent.createChooser(intent, "Send mail..."));
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Reads subject, message, recipients, attachments, cc and bcc from the JSON, each in its own
     * try, so a missing field is skipped without affecting the others, and invalid JSON sends a
     * mail intent with no extras. Example: {"subject":"Hi","recipients":["a"]} sets only the
     * subject and the To list. Returns false only when no activity takes the chooser.
     */
    public boolean sendEmail(String json) {
        Log.d("VR", "main activity send email " + json);
        File path = new File(getFilesDir(), "ViewarRoot");

        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");

        try {
            JSONObject params = new JSONObject(json);

            try {
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, params.getString("subject"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                emailIntent.putExtra(Intent.EXTRA_TEXT, params.getString("message"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                JSONArray recipients = params.getJSONArray("recipients");
                String[] addresses = new String[recipients.length()];
                for (int i = 0; i < recipients.length(); i++) {
                    try {
                        addresses[i] = recipients.getString(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, addresses);
            } catch (JSONException e) {
                e.printStackTrace();
            }


            try {
                // attachments is a single file name under ViewarRoot in the files directory; it
                // becomes a content URI with the package name as authority, the type widens to
                // any, and read and write grants are added for the receiver.
                String attachment = params.getString("attachments");
                emailIntent.setType("*/*");
                emailIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                emailIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName(), new File(path, attachment)));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                JSONArray recipients = params.getJSONArray("cc");
                String[] addresses = new String[recipients.length()];
                for (int i = 0; i < recipients.length(); i++) {
                    try {
                        addresses[i] = recipients.getString(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                emailIntent.putExtra(android.content.Intent.EXTRA_CC, addresses);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                JSONArray recipients = params.getJSONArray("bcc");
                String[] addresses = new String[recipients.length()];
                for (int i = 0; i < recipients.length(); i++) {
                    try {
                        addresses[i] = recipients.getString(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                emailIntent.putExtra(android.content.Intent.EXTRA_BCC, addresses);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            startActivity(Intent.createChooser(emailIntent, "Send mail..."));
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    public boolean openHelpClicked() {
        throw new java.lang.AssertionError("Not implemented yet");
    }

    /**
     * Opens the page in the web activity, handing over the current back stack.
     */
    public boolean openLocalHtmlSite(String url) {
        Intent i = new Intent(this, ViewARWebActivity.class);
        i.putExtra(PARAM_PAGETOLOAD, url);
        startActivityWithBackstack(i);
        return true;
    }

    /**
     * Marks the AR view in the back stack so going back from the picker page returns to it.
     */
    public boolean addModelClicked() {
        addVisualizerPageToBackstack();
        return openLocalHtmlSite(mPageForAddModel);
    }

    /**
     * Replaces the intent so a later parseParameters sees the new extras, and takes the back stack
     * the web activity sent back.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        Log.d("VR", "on new intent");
        super.onNewIntent(intent);
        setIntent(intent);
        Bundle backstackBundle = intent.getExtras();
        @SuppressWarnings("unchecked")
        ArrayList<String> list = (ArrayList<String>) backstackBundle.get("pagebackstack");
        mBackPages = list;
    }

    /**
     * Sends the back stack along and arms parameter parsing for the next resume, when the web
     * activity returns here.
     */
    private void startActivityWithBackstack(Intent i) {
        i.putExtra("pagebackstack", mBackPages);
        mShouldParseParametersOnResume = true;
        startActivity(i);
    }

    /**
     * Tells the bridge first, then pauses providers and stops the render loop: removing renderer
     * drops a queued pass, and paused stops a running one from reposting.
     * mIsPermissionIntentCalled is cleared so the next resume may ask again.
     */
    @Override
    protected void onPause() {
        ViewARAndroidBridge.lifeCycleResumeStarted();
        super.onPause();
        pauseCameraImageProvider();

        if (mWikitudeProvider != null) {
            mWikitudeProvider.onPause();
        }

        if (mGoogleARCoreProvider != null) {
            mGoogleARCoreProvider.pause();
        }

        if(mVisionLibProvider != null) {
            mVisionLibProvider.pause();
        }

        mIsPermissionIntentCalled = false;
        if (renderer != null) {
            handler.removeCallbacks(renderer);
        }
        paused = true;
    }

    /**
     * Uses the same static flags as onDestroy; with mUseGoogleTango set only mGTProvider is
     * paused.
     */
    private void pauseCameraImageProvider() {
        if (!mUseGoogleTango) {
            if (ViewARMainActivity.mVuforiaIsActive) {
                mQCARProvider.pauseVuforia();
            }

            if (ViewARMainActivity.mWikitudeIsActive) {
            }
        } else {
            if (this.mGTProvider != null) {
                this.mGTProvider.onPause();
            }
        }
    }

    /**
     * Sends both requests in a row; onActivityResult needs both granted before it sets up
     * mGTProvider.
     */
    private void callPermissionIntents() {
        if (!mIsPermissionIntentCalled && mUseGoogleTango) {
            Intent requestIntent = new Intent();
            requestIntent.setAction("android.intent.action.REQUEST_TANGO_PERMISSION");
            requestIntent.putExtra(EXTRA_KEY_PERMISSIONTYPE, EXTRA_VALUE_MOTION_TRACKING);
            startActivityForResult(requestIntent, MOTION_TRACKING_INTENT_REQUEST_CODE);

            Intent requestIntent2 = new Intent();
            requestIntent2.setAction("android.intent.action.REQUEST_TANGO_PERMISSION");
            requestIntent2.putExtra(EXTRA_KEY_PERMISSIONTYPE, EXTRA_VALUE_ADF);
            startActivityForResult(requestIntent2, ADF_INTENT_REQUEST_CODE);

        }
    }

    /**
     * Resumes providers, binds the service behind mTangoServiceConnection when mUseGoogleTango is
     * set, and restarts the AR loop once the AR view has been shown.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (mWikitudeProvider != null) {
            mWikitudeProvider.onResume();
        }

        if (mGoogleARCoreProvider != null) {
            mGoogleARCoreProvider.resume();
        }

        if(mVisionLibProvider != null) {
            mVisionLibProvider.resume();
        }

        // Google Tango
        try {
            if(mUseGoogleTango) {
                // throws when the core was built without Google Tango support
                Class.forName("com.lorlevo.ViewARGoogleTangoProvider");

                Intent tangoServiceIntent = new Intent();
                tangoServiceIntent.setClassName("com.google.tango", "com.google.atap.tango.TangoService");

                // The service is looked up in two packages; if neither resolves, the second intent
                // is still used for binding.
                boolean isTangoServiceAvail = true;
                if (getPackageManager().resolveService(tangoServiceIntent, 0) != null) {
                    isTangoServiceAvail = true;
                } else {
                    isTangoServiceAvail = false;
                }

                if (!isTangoServiceAvail) {
                    tangoServiceIntent = new Intent();
                    tangoServiceIntent.setClassName(INTENT_CLASSPACKAGE, "com.google.atap.tango.TangoService");
                    if (getPackageManager().resolveService(tangoServiceIntent, 0) != null) {
                        isTangoServiceAvail = true;
                    } else {
                        isTangoServiceAvail = false;
                    }
                }

                if (!isTangoServiceAvail) {
                    Log.e("VR", "User doesn't have a Java-fied TangoCore at all");
                }
                // Bind to Tango-Service to trigger the service to run
                if (bindService(tangoServiceIntent, mTangoServiceConnection, Context.BIND_AUTO_CREATE)) {
                    mTangoServiceBound = true;
                    Log.d("VR", "bind successfull");
                } else {
                    Log.e("VR", "Tango does not run as Android Service");
                }
            }
        } catch (Exception e) {
            Log.d("VR", "Core was not build with Google Tango support.");
        }


        // Parsing and the restart run on a worker thread; posting renderer through handler puts
        // the loop back on the main looper. With mUseGoogleTango set the loop is restarted from
        // onActivityResult instead.
        if (mARViewOn) {
            callPermissionIntents();
            Runnable parseData = new Runnable() {

                @Override
                public void run() {
                    if (mShouldParseParametersOnResume) {
                        parseParameters();
                    }

                    if (!mUseGoogleTango) {
                        resumeCameraImageProvider();

                        paused = false;
                        handler.post(renderer);
                    }

                    mShouldParseParametersOnResume = false;
                }
            };

            new Thread(parseData).start();
        }

        // paused is cleared here as well, often before the worker thread reposts renderer.
        paused = false;
        ViewARAndroidBridge.lifeCycleResumeCompleted();
    }

    /**
     * Example: ["home", "visualizer.activity"] has the marker last, so removePageFromBackstack is
     * called first; if no marker remains mBackToAddModel becomes false, then the marker is pushed
     * again, leaving a marker at the top.
     */
    private void addVisualizerPageToBackstack() {

        if (mBackPages.size() > 0 && mBackPages.get(mBackPages.size() - 1).equals("visualizer.activity")) {
            removePageFromBackstack();
        }

        if(mBackPages.contains("visualizer.activity")){
            mBackToAddModel = true;
        } else {
            mBackToAddModel = false;
        }

        mBackPages.add("visualizer.activity");
    }

    /**
     * Reads model and mode requests from the current intent's extras: a modelId arms mAddNewModel,
     * an empty mPageForAddModel defaults to ModelPicker.html and clears mBackToAddModel, and a
     * switchmode extra arms switchMode. With no extras only mBackToAddModel is set.
     */
    private void parseParameters() {
        Bundle extrasBundle = getIntent().getExtras();
        if (extrasBundle != null) {
            // Example: modelId m1, modelVersion 2 and modelType Assembly make the next render pass
            // call loadAssemblyPart with those values.
            mModelIdToLoad = extrasBundle.getString("modelId");
            if(extrasBundle.getString(PARAM_TARGET_CONTAINER_ID) != null) {
                mTargetContainerId = extrasBundle.getString(PARAM_TARGET_CONTAINER_ID);
            } else {
                mTargetContainerId = "";
            }
            mModelVersionToLoad = extrasBundle.getString("modelVersion");
            mModelTypeToLoad = extrasBundle.getString("modelType");
            if (mModelIdToLoad != null) {
                mAddNewModel = true;
                mBackToAddModel = true;
            }

            if (mPageForAddModel == null || mPageForAddModel.equals("")) {
                mPageForAddModel = "ModelPicker.html";
                mBackToAddModel = false;
            }

            targetModeName = extrasBundle.getString("switchmode");
            if (targetModeName != null) {
                Log.d("VR", "switchmode is true");
                switchMode = true;
            }

        } else {
            mBackToAddModel = true;
        }
    }

    /**
     * Counterpart of pauseCameraImageProvider, checking the same static flags.
     */
    private void resumeCameraImageProvider() {
        if (!mUseGoogleTango) {
            if (ViewARMainActivity.mVuforiaIsActive) {
                mQCARProvider.resumeVuforia();
            }

            if (ViewARMainActivity.mWikitudeIsActive) {
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Any permission result, including the direct call from requestPermission, clears paused.
        if (paused) {
            Log.e("MainActivity:onRequestPermissionsResult", "paused was true");
            paused = false;
        } else
            Log.e("MainActivity:onRequestPermissionsResult", "paused was false");

        // An interrupted request delivers empty arrays: nothing was granted or denied.
        if (grantResults.length == 0)
            return;

        // The audio result needs setTextProvider to have been called, since the recognizer is
        // started through mTextProvider.
        if (requestCode == PERMISSION_REQUEST_AUDIO) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mTextProvider.get().initializeRecognizer(this);
            }
        } else if (requestCode == PERMISSION_REQUEST_WEBRTC) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.v("MainActivity:onRequestPermissionsResult", "webrtc");
            }
        } else if (requestCode == PERMISSION_REQUEST_CAMERA) {
            // A granted camera activates the AR stage in the bridge.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                ViewARAndroidBridge.activateStage("AR");
        } else if (requestCode == PERMISSION_REQUEST_INTERNET) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            }
        } else if (requestCode == PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            }
        } else if (requestCode == PERMISSION_REQUEST_READ_EXTERNAL_STORAGE) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            }
        } else if (requestCode == PERMISSION_REQUEST_ACCESS_FINE_LOCATION) {
            // Granted fine location starts location updates; a denial shows a toast.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocationManager();
            } else {
                Toast.makeText(this, "Access Fine Location Denied!!!", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == PERMISSION_REQUEST_ACCESS_COARSE_LOCATION) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Must run before createTrackingProvider uses the stored contexts; SDK bundles also get
     * WebView content debugging.
     */
    void startWebView() {
        initWebView();

        mApplicationContext = getApplicationContext();
        staticApplicationContext = mApplicationContext;
        mActivityContext = this;
        activity = this;

        if (ViewARAndroidBridge.isSdkBundleId(mApplicationContext.getPackageName())) {
            enableUIDebugging(true);
        }
    }

    /**
     * Only the viewarsdk and viewartemplate schemes are handled. Each path segment is a key:value
     * pair split at the first colon, so version:2.1 gives version 2.1 and a:b:c gives key a with
     * value b:c; segments without a colon are ignored. The debug host and port are joined with a
     * colon only when debug is true.
     */
    private void launchURLScheme(Uri uri) {
        String scheme = uri.getScheme();
        String host = uri.getHost();
        String bundleID = null;
        String bundleVersion = null;
        String uriString = null;
        String debugIP = null;

        Map<String, String> items = new HashMap<String, String>();

        if (scheme.equals("viewarsdk") || scheme.equals("viewartemplate")) {
            Log.v("VR", "url scheme host - " + host);
            uriString = uri.toString();

            List<String> parameters = uri.getPathSegments();

            for (String key : parameters) {
                String[] uriData = key.split(":", 2);
                if (uriData.length == 2)
                    items.put(uriData[0], uriData[1]);
            }

            bundleID = items.get("ID");
            bundleVersion = items.get("version");

            if ("true".equalsIgnoreCase(items.get("debug"))) {
                String debugIPAddress = items.get("debugIP");
                String debugPort = items.get("debugPort");
                debugIP = debugIPAddress + ":" + debugPort;
            }

            Log.v("VR", "uri data string - " + uriString);

            ViewARAndroidBridge.setEnvironmentInfo(bundleID, bundleVersion, debugIP, isTablet());

            // A valid bundle is persisted and the web view starts; an invalid one shows an alert
            // whose OK button finishes the activity.
            if (ViewARAndroidBridge.verifyBundleInfo(bundleID, bundleVersion)) {
                Log.d("================>", " Loading Bundle ID: " + bundleID + ":" + bundleVersion);
                ViewARAndroidBridge.saveSettingsPersistent(bundleID, bundleVersion, debugIP);
                startWebView();
            } else {
                Log.w("=============>", " Bundle id " + bundleID + ":" + bundleVersion + " is not valid");
                AlertDialog alert = new AlertDialog.Builder(this)
                        .create();
                alert.setTitle("Error");
                alert.setMessage("Invalid Bundle ID: " + bundleID);
                alert.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                Log.v("VR", "Exiting the app...");
                                finish();
                            }
                        });

                alert.show();
            }
        } else {
            Log.e("VR", "Unsupported scheme - " + scheme);
        }
    }

    /**
     * Handles the permission requests from callPermissionIntents, which finish the activity if
     * cancelled, and the bundle info screen's result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == MOTION_TRACKING_INTENT_REQUEST_CODE) {
            if (resultCode == RESULT_CANCELED) {
                Toast.makeText(this, "Motion Tracking Permission Needed!", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                motionTrackingPermitted = true;
            }
        } else if (requestCode == ADF_INTENT_REQUEST_CODE) {
            if (resultCode == RESULT_CANCELED) {
                Toast.makeText(this, "ADF Permission Needed!", Toast.LENGTH_SHORT).show();
                finish();
            } else {
               areaLearningPermitted = true;
            }
        } else if (requestCode == SHARE_INTENT_REQUEST_CODE) {
            Log.d("VR", "share intent finished");
        } else if (requestCode == BUNDLE_INFO_INTENT_REQUEST_CODE) {
            String bundleID = data.getStringExtra("bundleID");
            String bundleVersion = data.getStringExtra("bundleVersion");
            String debugIP = data.getStringExtra("debugIP");

            ViewARAndroidBridge.setEnvironmentInfo(bundleID, bundleVersion, debugIP, isTablet());
            boolean isBundleInfoValid = ViewARAndroidBridge.verifyBundleInfo(bundleID, bundleVersion);

            // Cancelling continues only when the entered bundle info is valid; a confirmed invalid
            // bundle reopens the bundle info screen from the alert, looping until it is valid or
            // cancelled.
            if (resultCode == RESULT_CANCELED) {
                Log.w("", "bundle info activity cancelled");
                if (!isBundleInfoValid) {
                    finish();
                    return;
                }
            } else {
                if (!isBundleInfoValid) {
                    Log.w("=============>", " Bundle id " + bundleID + ":" + bundleVersion + " is not valid");
                    AlertDialog alert = new AlertDialog.Builder(this)
                            .create();
                    alert.setTitle("Error");
                    alert.setMessage("Invalid Bundle ID: " + bundleID);
                    alert.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    Intent intent = new Intent(ViewARAndroidBridge.getMainActivityContext(), ViewARBundleInfoActivity.class);
                                    intent.putExtra("fileDir", getFilesDir().toString());
                                    startActivityForResult(intent, BUNDLE_INFO_INTENT_REQUEST_CODE);
                                }
                            });

                    alert.show();
                    return;
                } else {
                    ViewARAndroidBridge.saveSettingsPersistent(bundleID, bundleVersion, debugIP);
                }
            }

            Log.d("================>", " Loading Bundle ID: " + bundleID + ":" + bundleVersion);
            startWebView();
        }

        // Checked after every result; once both permissions have been granted, mGTProvider is set
        // up and resumed, and the render loop is restarted from a worker thread.
        if (motionTrackingPermitted && areaLearningPermitted) {
            if(mUseGoogleTango) {

                // START INIT TANGO PROVIDER
                mGTProvider.onCreate(this);

                Runnable resume = new Runnable() {
                    public void run() {
                        mGTProvider.onResume();

                        paused = false;
                        handler.post(renderer);
                    }
                };
                mIsPermissionIntentCalled = true;
                new Thread(resume).start();
            }
        }
    }

    /**
     * inputHandler exists only after the first render pass with a surface.
     */
    public void showKeyboard(boolean show) {
        inputHandler.showKeyboard(show);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key always goes to the bridge and is reported as not handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return false;
        }

        // The engine takes keys once the AR view's render window exists.
        if (inputHandler == null)
            return super.onKeyDown(keyCode, event);
        return inputHandler.injectKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        if (inputHandler == null)
            return super.onKeyUp(keyCode, event);
        return inputHandler.injectKeyUp(keyCode, event);
    }

    /**
     * Touches before the render window exists are consumed and dropped; afterwards the surface's
     * own listener also forwards touches.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!viewarInitialized) {
            return true;
        }

        return inputHandler.injectTouchEvent(event);
    }

    public void setTextProvider(ViewARTextProvider textProvider) {
        mTextProvider = new WeakReference<ViewARTextProvider>(textProvider);
    }

    public void setSpeechProvider(ViewARSpeechProvider speechProvider) {
        mSpeechProvider = new WeakReference<ViewARSpeechProvider>(speechProvider);
    }

    /**
     * Vibrates for 500 ms where a vibrator exists, using VibrationEffect on API 26 and above.
     */
    public void playSound(String url) {
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrate for 500 milliseconds
        if (v.hasVibrator()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                v.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                v.vibrate(500);
            }
        }
        else
            Log.w("VR", "Vibration is NOT supported!!!");
    }

    public boolean onTransferProgress(String text) {
        return true;
    }

    /**
     * Holds the activity weakly so queued messages do not keep a destroyed activity reachable;
     * once it is collected, messages are dropped.
     */
    static class MessageHandler extends Handler {
        private final WeakReference<ViewARMainActivity> mActivity;

        MessageHandler(ViewARMainActivity activity) {
            mActivity = new WeakReference<ViewARMainActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ViewARMainActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                case SET_WEBVIEW_MESSAGE:
                    activity.mWebview.loadUrl(msg.obj.toString());
                    super.handleMessage(msg);
                    break;

                case NO_INTERNET_CONNECTION_MESSAGE:
                    activity.showNoInternetAlert();
                    super.handleMessage(msg);
                    break;

                case BLOCK_MIN_RAM_MESSAGE:
                    activity.showToLessRamAlert();
                    super.handleMessage(msg);
                    break;

                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }

    /**
     * Catches viewarui links: back pops the back stack, web pushes and loads a page, start enters
     * the AR view. Returning true stops the WebView's own navigation; other links load normally.
     */
    private class ViewARWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String src) {
            Uri uri = Uri.parse(src);
            // A mail, phone or relative link has no host, a relative one no scheme either.
            String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase(Locale.US);
            String host = uri.getHost() == null ? "" : uri.getHost().toLowerCase(Locale.US);
            Log.d("VR", "scheme:" + scheme + " host:" + host);

            if (scheme.equals(SCHEMA_VIEWAR)) {
                if (host.equals(ACTION_BACK)) {
                    goBack();
                    return true;
                } else if (host.equals(ACTION_WEB)) {
                    String startActionUrl = uri.getPath().substring(1) + (uri.getQuery() == null ? "" : "?" + uri.getQuery());
                    startWebView(startActionUrl, false);
                    return true;
                } else if (host.equals(ACTION_START)) {
                    return urlCallsStart(uri);
                }
            }

            return false;
        }

        /**
         * A /fromStartscreen path stores the modelHtml parameter as the add-model page before
         * starting; any other path restarts with the current one.
         */
        private boolean urlCallsStart(Uri uri) {
            Log.d("VR", "action: " + uri.getPath());
            if (uri.getPath().equals(ACTION_FROMSTARTSCREEN)) {
                mPageForAddModel = "" + uri.getQueryParameter(PARAM_MODELHTML);
                startViewar(mPageForAddModel);
            } else {
                redirectToViewar();
            }
            return true;
        }

        private boolean urlCallBackto(Uri uri) {
            return true;
        }

        private boolean urlCallLoadImg(Uri uri) {
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }
    }
}
