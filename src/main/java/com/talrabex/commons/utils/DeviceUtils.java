package com.talrabex.commons.utils;

import android.os.Build;
import android.text.TextUtils;

public class DeviceUtils {
    /**
     * The device brand as the build reports it, or null when it is empty.
     */
    public static String getDeviceBrand() {
        return TextUtils.isEmpty(Build.BRAND) ? null : Build.BRAND;
    }
}
