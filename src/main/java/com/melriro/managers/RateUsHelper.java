/*
 * Shows the rate prompt and sends the user to the store page. The popup view and the rate click
 * are each sent as host BI events before the matching action runs, and openStorePage is also used
 * by the splash screen's force-update prompt.
 */
package com.melriro.managers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.melriro.copyglass.R;
import com.melriro.managers.analytics.BIEventsManager;
import com.melriro.managers.analytics.EventSource;

/**
 * Asks the user to rate the app; "rate" opens the app's page in the store.
 */
public class RateUsHelper {

    public static void startRateUsFlow(final FragmentActivity activity) {
        // A finishing activity can no longer show a dialog window, so in that case nothing is
        // shown or tracked.
        if (activity.isFinishing()) {
            return;
        }
        BIEventsManager.getInstance().sendEvent(activity, "Rate Us Popup View", EventSource.HOST);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.rate_us_title)
                .setMessage(R.string.rate_us_message)
                .setPositiveButton(R.string.rate_us_rate, (dialog, which) -> {
                    BIEventsManager.getInstance().sendEvent(activity, "Rate Us Click", EventSource.HOST);
                    openStorePage(activity);
                })
                .setNegativeButton(R.string.rate_us_later, null)
                .show();
    }

    public static void openStorePage(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            // The market: scheme needs a store app; without one, the web page for the same package
            // id is opened instead. This second start is not caught, so its
            // ActivityNotFoundException reaches the caller.
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        }
    }
}
