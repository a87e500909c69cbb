/*
 * Reads facts about the host app (its label, its debuggable flag and its launch intent) from the
 * Context it is given, and makes sure an https base URL ends in exactly one slash. The instance
 * methods are reached through a singleton that is created on first use. The static methods need no
 * instance, and none of the methods share state.
 */
package com.talrabex.corelib.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

import com.talrabex.corelib.sdk.logs.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HostAppUtils {

    private static final String TAG = HostAppUtils.class.getSimpleName();
    private static HostAppUtils mInstance = null;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static HostAppUtils get() {
        if (mInstance == null) {
            mInstance = new HostAppUtils();
        }
        return mInstance;
    }

    private HostAppUtils() {
    }

    public String getAppName(Context context) {
        try {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            int stringId = applicationInfo.labelRes;
            // A labelRes of 0 means the manifest label has no string resource, so the raw
            // nonLocalizedLabel is used. If that is also null, toString throws, and the catch
            // below returns "".
            return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
        } catch (Throwable t) {
            Logger.e(TAG, "getAppName error", t);
        }
        return "";
    }

    public boolean isHostDebugBuild(Context context) {
        // The debuggable flag comes from the host manifest's android:debuggable setting, so this
        // describes the app embedding the library and not the library itself.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static Intent getLauncherActivity(Context context) {
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    public static String getValidHostUrl(String inputUrl) {
        if (inputUrl == null) return null;
        if (!inputUrl.startsWith("https://")) return null;
        String validatedUrl = null;
        try {
            Matcher matcher = Pattern.compile("\\/+$").matcher(inputUrl);
            if (matcher.find())
                validatedUrl = inputUrl.substring(0, matcher.start() + 1);
            else
                validatedUrl = inputUrl + "/";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return validatedUrl;
    }

}
