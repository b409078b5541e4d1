package com.lorlevo;

import android.app.Activity;
import android.app.ActivityManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Shared state of the main and the web activity: the page back stack, the add-model page, and
 * the main activity's pointer (the web activity keeps its own).
 */
public class ViewARBaseActivity extends Activity {

    /**
     * A weak reference, so this static never keeps a finished activity alive. get() can return
     * null.
     */
    static WeakReference<ViewARBaseActivity> mActivityPointer;
    static boolean mVuforiaIsActive = false;
    static boolean mWikitudeIsActive = false;

    protected ArrayList<String> mBackPages;
    protected String mPageForAddModel;
    protected ViewARBaseActivity mHost;

    /**
     * Returns the device's total memory in bytes.
     */
    public long getTotalRam() {
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo.totalMem;
    }

    /**
     * The page on top of the back stack, or "" when the stack is empty.
     */
    public String getLastOnBackStack() {
        if (mBackPages == null || mBackPages.isEmpty()) {
            return "";
        }
        // The last element of the list is the top of the stack.
        return mBackPages.get(mBackPages.size() - 1);
    }

    /**
     * Drops the page on top of the back stack and returns the page that is on top then.
     */
    public String removePageFromBackstack() {
        if (mBackPages != null && !mBackPages.isEmpty()) {
            mBackPages.remove(mBackPages.size() - 1);
        }
        // On a null or empty stack nothing is removed and "" is returned.
        return getLastOnBackStack();
    }
}
