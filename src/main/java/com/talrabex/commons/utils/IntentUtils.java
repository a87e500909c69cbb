package com.talrabex.commons.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.talrabex.corelib.sdk.logs.Logger;

public class IntentUtils {
    private static final String TAG = IntentUtils.class.getSimpleName();

    /**
     * Opens the url in the browser; without one, nothing happens and the error is logged.
     */
    public static void openBrowserIntent(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Logger.e(TAG, "openBrowserIntent no activity for " + url, e);
        }
    }

    /**
     * Lets the person choose the app that opens the url, under the given chooser title.
     */
    public static void openIntentChooser(Activity activity, String title, String url) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activity.startActivity(Intent.createChooser(intent, title));
    }

    /**
     * Starts the app again from its launcher activity in a new task and closes this task.
     */
    public static void restartApp(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        }
        activity.finishAffinity();
    }
}
