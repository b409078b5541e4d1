package com.lorlevo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

public class ViewARWebActivity extends ViewARBaseActivity {

    /**
     * Values for Message.what read by MessageHandler; together with SET_WEBVIEW_MESSAGE they must
     * stay distinct, or a message runs the wrong branch.
     */
    static final int NO_INTERNET_CONNECTION_MESSAGE = 2;
    static final int BLOCK_MIN_RAM_MESSAGE = 3;

    /**
     * Hosts of viewarui URLs; shouldOverrideUrlLoading lowercases the host before comparing, so
     * each host constant must stay lowercase to ever match.
     */
    static final String ACTION_START = "start";

    static final String ACTION_BACK = "back";

    static final String ACTION_BACKTOAPP = "backtoapp";

    static final String ACTION_BACKTO = "backto";

    static final String ACTION_WEB = "web";

    static final String ACTION_EXTERN = "extern";

    public static final String PREFS_NAME = "MyPrefsFile";

    static final String PARAM_BACKTOVIEWAR = "backtoviewar";

    static final String PARAM_BACKTOADDMODELPAGE = "backToAddModelPage";

    static final String PARAM_CLEARALLPAGESTACK = "clearAllPageStack";

    /**
     * Intent extra naming the page to show; startViewar and startWebView write it and
     * parseParameters reads it.
     */
    static final String PARAM_PAGETOLOAD = "pageToLoad";

    /**
     * Used as the SharedPreferences key, the saved-state key and the meta key for the add-model
     * page, so all three share one name.
     */
    static final String PARAM_ADDMODELPAGE = "addmodelpage";

    static final String SCHEMA_VIEWAR = "viewarui";

    static final String ACTION_LOADIMG = "loadimg";

    static final String ACTION_SWITCHMODE = "switchmode";

    /**
     * Compared exactly with uri.getPath(), leading slash included and case kept, in urlCallsStart
     * and handleAssemblyActions.
     */
    static final String ACTION_FROMSTARTSCREEN = "/fromStartscreen";

    static final String ACTION_WITHMODEL = "/withModel";

    static final String ACTION_WITHASSEMBLY = "/withAssembly";

    static final String ACTION_DELETE = "/delete";

    static final String ACTION_ASSEMBLY = "assembly";

    static final String PARAM_MODELHTML = "modelHtml";

    static final String PARAM_TARGET_CONTAINER_ID = "targetContainerId";

    static final String PARAM_ID = "id";

    static final String PARAM_VERSION = "version";



    static final String PARAM_MODELJSON = "modelJson";

    /**
     * Passed on to ViewARAndroidBridge.setStartURL in onCreate when present.
     */
    static final String PARAM_STARTURL = "startUrl";

    static final int SET_WEBVIEW_MESSAGE = 1;

    /**
     * Set in onCreate before anything reads it; blockAppOnMinRamDevice takes the package name
     * through it, and the weak reference lets a static field outlive the activity without holding
     * it.
     */
    static WeakReference<ViewARBaseActivity> mActivityPointer;

    /**
     * Set by parseParameters for an ACTION_VIEW intent and read on a worker thread in
     * scenarioConfigPreparedCallback to start the main activity with the given model instead of
     * loading a page.
     */
    private boolean mOpenWithQrcode;

    /**
     * id of the model. Given by url parameter.
     */
    private String mQrCodeModelId;

    /**
     * version of the model. Given by url parameter.
     */
    private String mQrCodeModelVersion;

    /**
     * message shown if the device ram is too low
     */
    private String mLowRamMsg;

    /**
     * title of the message shown if the device ram is too low
     */
    private String mLowRamTitle;

    /**
     * Acquired with a 500 ms timeout in onCreate and onResume, so each hold ends by itself without
     * a release call.
     */
    PowerManager.WakeLock wakeLock;

    /**
     * Webview used during this activity
     */

    private WebView mWebview;
    /**
     * If true, no more images were downloaded (used to stop image requests if other webpage is already loaded)
     */
    private boolean mStopLoadingImages = false;

    /**
     * Url loaded once the scenario config has been prepared.
     */
    private String mLoadUrlValue;

    private String mModelJson = null;
    /**
     * Url to load.
     */
    private String mUrlToLoad = "";
    /**
     * True only while the bundled loading page is showing; checkStartInit clears it so init runs
     * once per loading page, and parseParameters skips its restart while it is set.
     */
    private boolean mIsLoadingHtml;

    /**
     * A no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so its messages run on the UI thread.
     */
    private Handler mMessageHandler = new MessageHandler(this);

    /**
     * Handler to run ui actions requested from other threads.
     */
    static class MessageHandler extends Handler {

        /**
         * Weak so queued messages do not keep a finished activity alive.
         */
        private final WeakReference<ViewARWebActivity> mActivity;

        MessageHandler(ViewARWebActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message m) {
            // When the activity has already been collected the message is dropped.
            ViewARWebActivity activity = mActivity.get();
            if (activity != null) {
                switch (m.what) {
                    // obj holds a "javascript:..." URL built by setDownloadBarVisibility or
                    // showTransferProgress, so loadUrl runs it in the current page.
                    case SET_WEBVIEW_MESSAGE:
                        // run javascript in the webview
                        activity.mWebview.loadUrl(m.obj.toString());
                        super.handleMessage(m);
                        break;

                    case NO_INTERNET_CONNECTION_MESSAGE:
                        activity.showNoInternetAlert();
                        super.handleMessage(m);
                        break;

                    case BLOCK_MIN_RAM_MESSAGE:
                        activity.showToLessRamAlert();
                        super.handleMessage(m);
                    default:

                        break;
                }
            }
        }
    }




    /**
     * Only the path "/delete" acts, removing the assembly named by the id parameter; other paths
     * do nothing. It returns true in every case, so the WebView never navigates to the URL.
     */
    private boolean handleAssemblyActions(Uri uri) {
        String assemblyActionName = uri.getPath();
        if (assemblyActionName.equals(ACTION_DELETE)) {
            String id = uri.getQueryParameter(PARAM_ID);
            ViewARAndroidBridge.removeAssembly(id);
        }
        return true;
    }

    /**
     * Finishes this activity and then ViewARMainActivity through its static weak pointer; any
     * exception, such as from a cleared reference, is ignored.
     */
    private void goBackToMainApp() {
        try {
            finish();
            ViewARMainActivity.mActivityPointer.get().finish();
        } catch (Exception e) {

        }
    }

    /**
     * Start/restart viewar with given mode
     */
    private boolean urlCallSwitchmode(Uri uri) {
        // Setting mStopLoadingImages marks this page as left before the main activity starts.
        mStopLoadingImages = true;

        removePageFromBackstack();
        Intent myIntent = new Intent(this, ViewARMainActivity.class);
        myIntent.putExtra(ACTION_SWITCHMODE, uri.getPath().substring(1));
        startActivityWithBackstack(myIntent);

        return true;
    }

    @Override
    protected void onDestroy() {
        try {
            // Destroying this activity also finishes the main activity, with failures ignored as
            // in goBackToMainApp.
            ViewARMainActivity.mActivityPointer.get().finish();
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.d("VR", "on new intent");
        super.onNewIntent(intent);
        // Replacing the intent makes the onResume that follows run parseParameters on the new
        // extras instead of the launch intent.
        this.setIntent(intent);
    }

    /**
     * Start activity with backpages information
     */
    private void startActivityWithBackstack(Intent myIntent) {
        // The list goes as a Serializable ArrayList extra; onCreate and parseParameters cast it
        // back.
        myIntent.putExtra("pagebackstack", mBackPages);
        startActivity(myIntent);
    }

    /**
     * called on activity creation
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before blockAppOnMinRamDevice, which dereferences mActivityPointer.
        mActivityPointer = new WeakReference<>(this);
        blockAppOnMinRamDevice();

        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "ViewARWebActivity:wakelogtag");
        wakeLock.acquire(500);


        ViewARAndroidBridge.setMainActivityContext(this);
        mIsLoadingHtml = false;

        // Layout and view ids are looked up by name at runtime, so renaming the resources breaks
        // them without a compile error.
        int res = getResources().getIdentifier("viewar_web", "layout", getPackageName());
        setContentView(res);


        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            if (null != bundle.get("pagebackstack")) {
                mBackPages = (ArrayList<String>) bundle.get("pagebackstack");
            }
            if (null != bundle.get(PARAM_STARTURL)) {
                ViewARAndroidBridge.setStartURL(bundle.getString(PARAM_STARTURL));
            }
        }
        // A launch without the extra starts with an empty page list, so later add and clear calls
        // have a list to act on.
        if (null == mBackPages) {
            mBackPages = new ArrayList<>();
        }

        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Restores the add-model page saved by onPause, or "" on first run.
        mPageForAddModel = settings.getString(ViewARWebActivity.PARAM_ADDMODELPAGE, "");

        mWebview = findViewById(getResources().getIdentifier("viewARWebView", "id", getPackageName()));

        WebSettings webSettings = mWebview.getSettings();
        webSettings.setJavaScriptEnabled(true);

        mWebview.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                checkFinishedLoading(progress);
            }

            // Progress can report 100 more than once; the mIsLoadingHtml check in checkStartInit
            // keeps init to a single run.
            private synchronized void checkFinishedLoading(int progress) {
                if (progress >= 100) {
                    mWebview.bringToFront();
                    checkStartInit();
                }
            }
        });
        mWebview.setWebViewClient(new ViewARWebViewClient());
        mUrlToLoad = ViewARAndroidBridge.getStdHomeFilename();

        // A model JSON extra skips the loading page only when the intent is not ACTION_VIEW;
        // otherwise the loading page is shown and startup waits for it to finish loading.
        if (null != bundle && null != bundle.getString(PARAM_MODELJSON) && !Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            mModelJson = bundle.getString(PARAM_MODELJSON);
            parseParameters(false);
        } else {


            // Setting mIsLoadingHtml before loading lets the first full-progress callback trigger
            // checkStartInit.
            mUrlToLoad = "file:///android_asset/loading.html";
            mLoadUrlValue = mUrlToLoad;
            mIsLoadingHtml = true;
            loadUrl(mLoadUrlValue);

        }


    }

    public boolean isARCoreSupported() {
        return ViewARGoogleARCoreProvider.isARCoreSupported(this);
    }


    /**
     * Clears the flag first so later progress callbacks skip; then initialises the bridge, points
     * mLoadUrlValue at the home file and starts preparation in canBeStarted.
     */
    private void checkStartInit() {
        if (mIsLoadingHtml) {
            mIsLoadingHtml = false;
            ViewARAndroidBridge.setEnvironmentInfo(null, null, "", false);
            ViewARAndroidBridge.initWrapper();

            mUrlToLoad = ViewARAndroidBridge.getStdHomeFilename();
            mLoadUrlValue = mUrlToLoad;

            canBeStarted();
        }
    }


    private class ViewARWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {

        }

        /**
         * Handler if action from javascript event is given. e.g. start viewar etc.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            // A mail, phone or relative link has no host, a relative one no scheme either.
            String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase(Locale.US);
            String mode = uri.getHost() == null ? "" : uri.getHost().toLowerCase(Locale.US);

            if (scheme.equals(SCHEMA_VIEWAR)) {
                if (mode.equals(ACTION_START)) {
                    return urlCallsStart(uri);
                } else if (mode.equals(ACTION_BACK)) {

                    goBack();
                } else if (mode.equals(ACTION_BACKTOAPP)) {
                    goBackToMainApp();
                } else if (mode.equals(ACTION_BACKTO)) {
                    return urlCallBackto(uri);
                } else if (mode.equals(ACTION_WEB)) {
                    String loadPage = uri.getPath().substring(1);
                    if (uri.getQuery() != null)
                        loadPage +=  "?" + uri.getQuery();
                    startWebView(loadPage, false);
                } else if (mode.equals(ACTION_SWITCHMODE)) {
                    return urlCallSwitchmode(uri);
                } else if (mode.equals(ACTION_LOADIMG)) {
                    return urlCallLoadImg(uri);
                } else if (mode.equals(ACTION_ASSEMBLY)) {
                    return handleAssemblyActions(uri);
                } else if (mode.equals(ACTION_EXTERN)) {
                    try {
                        // The path without its slash is parsed as the target URL; a failure such
                        // as no app able to open it is only logged.
                        Log.d("VR", "open in external browser: " + uri.getPath().substring(1));
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri.getPath().substring(1)));
                        startActivity(browserIntent);
                    } catch (Exception e) {
                        Log.e("VR", "Error on open external url " + uri.getPath() + " - " + e.getMessage());
                    }

                }


                return true;
            } else {
                return false;
            }
        }

        /**
         * Image load requests are consumed without loading anything.
         */
        private boolean urlCallLoadImg(Uri uri) {
            return true;
        }

        private boolean urlCallBackto(Uri uri) {
            int i;
            try {
                i = Integer.parseInt(uri.getPath().substring(1));
                goBackTo(i);
            } catch (NumberFormatException e) {
                System.out.println("Could not parse " + e);
            }
            return true;
        }

        /**
         * Called if webview calls this activity. Prepare anything needed to start viewar
         */
        private boolean urlCallsStart(Uri uri) {

            if (uri.getPath().equals(ACTION_FROMSTARTSCREEN)) {
                // When the modelHtml parameter is absent the concatenation stores the text "null".
                mPageForAddModel = "" + uri.getQueryParameter(PARAM_MODELHTML);
                startViewar(mPageForAddModel);
            } else if (uri.getPath().equals(ACTION_WITHMODEL)) {
                // Model and assembly starts differ only in the type string handed to
                // startViewarWithModel.
                startViewarWithModel(uri.getQueryParameter(PARAM_ID), uri.getQueryParameter(PARAM_VERSION), uri.getQueryParameter(PARAM_TARGET_CONTAINER_ID), "Model");

            } else if (uri.getPath().equals(ACTION_WITHASSEMBLY)) {
                startViewarWithModel(uri.getQueryParameter(PARAM_ID), uri.getQueryParameter(PARAM_VERSION), uri.getQueryParameter(PARAM_TARGET_CONTAINER_ID), "Assembly");
            } else {
                // Any other path drops the current page from the list and opens the main activity
                // without a model.
                removePageFromBackstack();
                redirectToViewar();
            }
            return true;
        }
    }


    /**
     * Check if application can be executed by available ram. If not show alert with information
     */
    private void blockAppOnMinRamDevice() {
        try {
            // A missing metaData bundle raises the NullPointerException caught below; a missing
            // min_ram_size_mb key reads as 0, so nothing is blocked.
            Bundle appInfo = getPackageManager().getApplicationInfo(mActivityPointer.get().getPackageName(),
                    PackageManager.GET_META_DATA | PackageManager.GET_SHARED_LIBRARY_FILES).metaData;
            int minDeviceRam = appInfo.getInt("min_ram_size_mb");
            mLowRamTitle = appInfo.getString("min_ram_size_title");
            mLowRamMsg = appInfo.getString("min_ram_size_msg");
            // The limit in MB becomes bytes, e.g. 1024 gives 1024 * 1024 * 1024 = 1073741824,
            // compared as a float.
            if (getTotalRam() < (float) (minDeviceRam * 1024.0 * 1024.0)) {
                // Posting defers the dialog until the message loop runs, after onCreate returns.
                Message m = Message.obtain(mMessageHandler);
                m.obj = "";
                m.what = BLOCK_MIN_RAM_MESSAGE;
                mMessageHandler.sendMessage(m);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("VR", "No min ram for device set");
        } catch (NullPointerException e) {
            Log.d("VR", "No min ram for device set");
        }
    }

    /**
     * Callable from any thread; the argument is inserted between single quotes as given, e.g.
     * "true" gives javascript:setVisible('true');.
     */
    public boolean setDownloadBarVisibility(String show) {
        Message m = Message.obtain(mMessageHandler);
        m.obj = "javascript:setVisible('" + show + "');";
        m.what = SET_WEBVIEW_MESSAGE;
        mMessageHandler.sendMessage(m);
        return true;
    }

    /**
     * Same as setDownloadBarVisibility but calls downloadFeedback in the page.
     */
    public boolean showTransferProgress(String elementText) {
        Message m = Message.obtain(mMessageHandler);
        m.obj = "javascript:downloadFeedback('" + elementText + "');";
        m.what = SET_WEBVIEW_MESSAGE;
        mMessageHandler.sendMessage(m);
        return true;
    }

    /**
     * Start all prepare methods to load resources.
     * This will be done from a runnable thread.
     */
    private void canBeStarted() {
        // The bridge calls scenarioConfigPreparedCallback on the holder by its name as a string,
        // so renaming that method breaks startup without a compile error.
        mHost = this;

        Runnable r = new Runnable() {
            // Filled by the chained setCallbackHolder call before the thread starts, so run always
            // sees the activity.
            private Object callbackHolder;

            public Runnable setCallbackHolder(Object callbackHolder) {
                this.callbackHolder = callbackHolder;
                return this;
            }

            public void run() {
                ViewARAndroidBridge.setDelegate(mHost);
                ViewARAndroidBridge.registerDownloadListener();
                ViewARAndroidBridge.prepareScenarioConfig(callbackHolder, "scenarioConfigPreparedCallback");
            }
        }.setCallbackHolder(this);
        // Each call starts a new thread; the retry button of the no-network dialog calls this
        // again.
        new Thread(r).start();
    }

    /**
     * Method callback, called after scenario configs has been loaded
     */
    public void scenarioConfigPreparedCallback(boolean success) {
        // May run off the UI thread, so the alert is posted through the handler.
        if (!success) {
            Log.w("VR", "canbestarted - false");
            Message m = Message.obtain(mMessageHandler);
            m.obj = "";
            m.what = NO_INTERNET_CONNECTION_MESSAGE;
            mMessageHandler.sendMessage(m);
        } else {
            // A second worker thread downloads resources and files before choosing the next page,
            // keeping the slow work off the UI thread.
            Runnable r = new Runnable() {
                public void run() {
                    // download app resources and store them locally
                    ViewARAndroidBridge.prepareAppResources();
                    ViewARAndroidBridge.prepareAppFiles();
                    // The QR code route opens the model directly; the home page is still pushed so
                    // going back can reach it.
                    if (mOpenWithQrcode) {
                        startViewarWithModel(mQrCodeModelId, mQrCodeModelVersion, "", "Model");

                        if (mBackPages != null) {
                            mBackPages.add(mLoadUrlValue);
                        }
                    } else {


                        //User defined redirection
                        if (mLoadUrlValue.equals(ViewARAndroidBridge.getStdHomeFilename()) && ViewARAndroidBridge.skipHomeFileExists()) {
                            // The home page was requested and a skip-home file exists, so the main
                            // activity opens straight away with the add-model page.
                            startViewar(mPageForAddModel);
                        } else {
                            // loadUrl hops to the UI thread, so calling it from this worker thread
                            // is allowed.
                            mBackPages.add(mLoadUrlValue);
                            loadUrl(mLoadUrlValue);
                        }

                    }


                    // The listener registered in canBeStarted is removed once the downloads end.
                    ViewARAndroidBridge.unregisterDownloadListener();

                }
            };
            new Thread(r).start();
        }
    }


    private void showNoInternetAlert() {
        // The only button retries canBeStarted, which runs config preparation again.
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("No network connection");

        // Setting Dialog Message
        alertDialog.setMessage("This system requires an internet connection or pre-installed configs.");

        // Setting OK Button
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                canBeStarted();
            }
        });

        // Showing Alert Message
        alertDialog.show();
    }


    /**
     * Show alert if min device ram not reached
     */
    private void showToLessRamAlert() {
        // Title and text come from app meta-data; OK closes this activity.
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(mLowRamTitle);

        // Setting Dialog Message
        alertDialog.setMessage(mLowRamMsg);

        // Setting OK Button
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        // Showing Alert Message
        alertDialog.show();
    }


    protected void onSaveInstanceState(Bundle outState) {
        Log.w("AR", "on save state");
        outState.putString(PARAM_ADDMODELPAGE, mPageForAddModel);
        super.onSaveInstanceState(outState);
    }

    /**
     * Method to load url to display in webview.
     */
    private void loadUrl(final String urlToLoad) {
        runOnUiThread(
                new Runnable() {
                    public void run() {
                        // A new page starts, so image loading is allowed again.
                        mStopLoadingImages = false;
                        if (urlToLoad.substring(0, 4).compareTo("http") == 0 || urlToLoad.substring(0, 4).compareTo("file") == 0) {
                            mWebview.loadUrl(urlToLoad);
                        } else {
                            String fullPath = "file://" + getFilesDir().toString() + "/ViewarRoot/Web/" + urlToLoad;
                            mWebview.loadUrl(fullPath);
                        }
                    }
                }
        );
    }

    /**
     * Check if page has been already left and no more images should be loaded
     */
    private synchronized boolean checkStopLoadingImages() {
        // Returns true once for each time the flag is set, then clears it; synchronized because
        // setters run on different threads.
        if (mStopLoadingImages) {
            mStopLoadingImages = false;
            return true;
        }
        return false;
    }

    /**
     * Called after change to another activity
     */
    @Override
    protected void onPause() {
        // Clearing mUrlToLoad means that on resume parseParameters never sees the requested page
        // as already shown, so it loads it again into the emptied view.
        mWebview.loadData("loading", "text/html", "utf-8");
        mUrlToLoad = "";
        super.onPause();
        // We need an Editor object to make preference changes.
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Saved here and read back in onCreate of the next instance.
        editor.putString(PARAM_ADDMODELPAGE, mPageForAddModel);

        // Commit the edits!
        editor.apply();
    }

    /**
     * Called, when activity is shown (new or existing activity).
     */
    @Override
    protected void onResume() {
        super.onResume();
        wakeLock.acquire(500);

        //Initalize with no qrcode info
        mOpenWithQrcode = false;
        // parseAction true lets an unchanged or missing page just bring the view to the front.
        parseParameters(true);
    }

    /**
     * Handle all parameters given by intent.
     */
    private void parseParameters(boolean parseAction) {
        //check for redirections
        Bundle bundle = getIntent().getExtras();
        if (null != bundle && null != bundle.get("pagebackstack")) {
            mBackPages = (ArrayList<String>) bundle.get("pagebackstack");
        }


        String action = getIntent().getAction();
        Log.w("VRAction", "on resume");
        if (null != action) {
            Log.w("VRAction", action);
        }

        mOpenWithQrcode = false;

        // inital from outside
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = getIntent().getData();

            //path segments like ids:<model id>/lang:en/version:<version>
            mOpenWithQrcode = true;
            // E.g. path "/ids:42/lang:en/version:3" splits into "", "ids:42", "lang:en",
            // "version:3", giving id "42" and version "3"; segments without a colon are ignored.
            String path = uri.getPath();
            String[] queryValues = path.split("/");
            for (int i = 0; i < queryValues.length; i++) {
                String[] parameterValues = queryValues[i].split(":");
                if (parameterValues.length > 1) {
                    if (parameterValues[0].equals("ids")) {
                        mQrCodeModelId = parameterValues[1];
                    }
                    if (parameterValues[0].equals("version")) {
                        mQrCodeModelVersion = parameterValues[1];
                    }
                }
            }
        }


        // Navigation extras are handled only when the intent is not a QR code link.
        if (null != bundle && mOpenWithQrcode == false && (null != bundle.getString("backToMainapp") || null != bundle.getString(PARAM_BACKTOADDMODELPAGE) || null != bundle.getString(PARAM_PAGETOLOAD))) {
            mIsLoadingHtml = false;
            //Switch back to add-model page
            if (null != bundle.getString("backToMainapp")) {
                goBackToMainApp();
            }
            if (null != bundle.getString(PARAM_BACKTOADDMODELPAGE)) {
                // Reloads the last entry in the page list unless it is "".
                String lastUrlInBackstack = getLastOnBackStack();
                if (!lastUrlInBackstack.equals("")) {
                    loadUrl(lastUrlInBackstack);
                }
            } else {
                String clearAllPages = bundle.getString(PARAM_CLEARALLPAGESTACK);
                // Only the exact text "true" clears the list.
                if (null != clearAllPages && clearAllPages.equals("true")) {
                    mBackPages.clear();
                }

                String pageToLoad = bundle.getString(PARAM_PAGETOLOAD);
                Log.w("VR", "page to load " + pageToLoad);
                // From onResume a missing page, or one equal to mUrlToLoad, only brings the view
                // forward. Otherwise the page loads and is pushed unless it already tops the list,
                // e.g. with top "a.html" and pageToLoad "a.html" it loads but is not added.
                if (parseAction && (null == pageToLoad || mUrlToLoad.equals(pageToLoad))) {
                    mWebview.bringToFront();
                } else {
                    mUrlToLoad = pageToLoad;
                    if (!getLastOnBackStack().equals(pageToLoad)) {
                        mBackPages.add(mUrlToLoad);
                    }
                    loadUrl(pageToLoad);
                }
            }
        } else if (!mIsLoadingHtml) {
            // The "#loaded" suffix makes mLoadUrlValue differ from the home filename, e.g.
            // "index.html#loaded", so the callback loads the page instead of taking the skip-home
            // jump.
            mUrlToLoad = ViewARAndroidBridge.getStdHomeFilename() + "#loaded";
            mLoadUrlValue = mUrlToLoad;
            canBeStarted();
        }


    }

    /**
     * Switch to activity with embedded java application
     */
    public void redirectToViewar() {
        Log.w("VR", "redirect to viewar");
        mStopLoadingImages = true;
        removePageFromBackstack();
        Intent myIntent = new Intent(this, ViewARMainActivity.class);
        startActivityWithBackstack(myIntent);
    }

    /**
     * Go back to page x in history queue
     * otherwise don't change anything
     */
    public void goBackTo(int index) {
        // Index is 1-based; values below 1 or above the list size change nothing. E.g. [a,b,c,d]
        // with 2 shows b, the loop removes position 2 twice leaving [a,b], and a new web activity
        // opens on b.
        if (index > 0) {
            mStopLoadingImages = true;
            String pageToShow = "";
            if (mBackPages.size() >= index) {
                pageToShow = mBackPages.get(index - 1);
                for (int i = mBackPages.size(); i > index; i--) {
                    mBackPages.remove(index);
                }
                startWebView(pageToShow, true);
            }
        }
    }

    /**
     * Go back to last page in history queue
     */
    public void goBack() {
        mStopLoadingImages = true;
        String loadViewerPage = removePageFromBackstack();
        // This marker string in the list stands for the main activity, which is opened instead of
        // a page.
        if (loadViewerPage.equals("visualizer.activity")) {
            redirectToViewar();
        } else {
            startWebView(loadViewerPage, true);
        }
    }


    public void startViewarWithModel(String modelId, String modelVersion, String targetContainerId, String modelType) {
        Intent myIntent = new Intent(this, ViewARMainActivity.class);
        myIntent.putExtra("modelId", modelId);
        // The action string carries id, version and type, e.g. "modelId=7&version=2&type=Model",
        // alongside the same values as extras.
        myIntent.setAction("modelId=" + modelId + "&version=" + modelVersion + "&type=" + modelType);
        myIntent.putExtra("modelVersion", modelVersion);
        myIntent.putExtra("modelType", modelType);
        myIntent.putExtra(PARAM_TARGET_CONTAINER_ID, targetContainerId);

        startActivityWithBackstack(myIntent);
    }

    /**
     * Start the main activity with the given page to load
     */
    public void startViewar(String loadPage) {
        // Clearing mUrlToLoad means a later resume reloads its page instead of treating it as
        // shown.
        mUrlToLoad = "";
        mStopLoadingImages = true;
        Intent myIntent = new Intent(this, ViewARMainActivity.class);
        myIntent.putExtra(PARAM_PAGETOLOAD, loadPage);

        startActivityWithBackstack(myIntent);
    }

    /**
     * Load given page inside webview in fullscreen
     */
    private void startWebView(String loadPage, boolean pageIsInBackstack) {
        mStopLoadingImages = true;
        Log.d("VR", "start webview with " + loadPage);
        // Opens a new instance of this activity; its parseParameters loads the page and pushes it
        // onto the list it receives.
        Intent myIntent = new Intent(this, ViewARWebActivity.class);
        myIntent.putExtra(PARAM_PAGETOLOAD, loadPage);
        startActivityWithBackstack(myIntent);
    }

    /**
     * The back button does nothing in this activity.
     */
    @Override
    public void onBackPressed() {
    }


    private void traverseFolders(String folderName) {

        // folderName is appended directly to the files dir, so it needs a leading slash; the
        // folder must exist and hold at least one file, and only the first entry listFiles returns
        // is logged line by line.
        File currentDir = new File(getFilesDir().toString() + folderName);
        File[] files = currentDir.listFiles();
        try {
            FileInputStream fis = new FileInputStream(files[0]);
            BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
            Log.w("VR", files[0].getAbsolutePath());
            String line;
            while ((line = reader.readLine()) != null) {
                Log.w("VR", line);
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
