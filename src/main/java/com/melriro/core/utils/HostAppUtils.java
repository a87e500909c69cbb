/*
 * Reads facts about the app that hosts this code from its Context: its display label, whether it
 * was built debuggable, and the intent that opens its launcher screen. The label and debug checks
 * go through one lazily created instance returned by get(), while the launcher lookup is a static
 * call that needs no instance.
 */
package com.melriro.core.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

import androidx.annotation.NonNull;

import com.melriro.core.sdk.logs.Logger;

public class HostAppUtils {
    private static final String TAG = HostAppUtils.class.getSimpleName();

    private static HostAppUtils mInstance;
    /**
     * Creates the instance on the first call and returns that same object on every later call; the
     * class keeps no other state.
     */
    public static HostAppUtils get() {
        if (mInstance == null) {
            mInstance = new HostAppUtils();
        }
        return mInstance;
    }

    private HostAppUtils() { }

    public String getAppName(@NonNull Context appContext) {
        String appName = "";
        try {
            ApplicationInfo appInfo = appContext.getApplicationInfo();
            int resourceId = appInfo.labelRes;
            // A labelRes of zero means the label is not a string resource, so the raw
            // nonLocalizedLabel is used instead; if that is null, the exception is caught and
            // logged and the method returns "".
            if (resourceId == 0) {
                appName = appInfo.nonLocalizedLabel.toString();
            } else {
                appName = appContext.getString(resourceId);
            }
        } catch (Throwable error) {
            Logger.e(TAG, "getAppName error", error);
        }
        return appName;
    }

    public boolean isHostDebugBuild(@NonNull Context appContext) {
        ApplicationInfo appInfo = appContext.getApplicationInfo();
        // FLAG_DEBUGGABLE is one bit in the flags mask; any nonzero result after the AND means the
        // host was built with debuggable set.
        return (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    //**********************************************************************************************
    // Intent related utils
    //**********************************************************************************************

    public static Intent getLauncherActivity(@NonNull Context context) {
        // getLaunchIntentForPackage returns null when the package has no launcher activity, so
        // callers must handle a null intent.
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }
}
