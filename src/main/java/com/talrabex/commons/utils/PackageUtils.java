/*
 * Both public getters go through one shared package lookup on each call, and each falls back to a
 * default when that lookup fails.
 */
package com.talrabex.commons.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Version name and code of the installed app; an unknown package gives "" and 0.
 */
public class PackageUtils {
    public static String getAppVersion(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        // A package that has no version name also gives an empty string.
        return packageInfo == null || packageInfo.versionName == null ? "" : packageInfo.versionName;
    }

    public static long getAppVersionCode(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        if (packageInfo == null) {
            return 0L;
        }
        // From Android P the long code is read, which also holds the major version in its upper 32
        // bits; older releases have only the int versionCode.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? packageInfo.getLongVersionCode() : packageInfo.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags of 0 ask only for the basic package info, which holds both the version name
            // and the version code.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
