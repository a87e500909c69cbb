/*
 * Drives the pupil-distance flow end to end: splash, selection, the SDK's flow launcher and its
 * continue button. It ends on the SDK's result activity showing the PD from the backend's data. It
 * then advances the main looper's clock to check that a rating dialog appears on that page after
 * four seconds and by six. Finally it checks that the dialog's positive button opens the store.
 * Each follow call expects the previous click to have started the activity of the class it names.
 */
package com.melriro.ui.activities;

import static com.talrabex.corelib.sdk.FlowTestSupport.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.melriro.testing.TestHost;
import com.melriro.utils.Preferences;
import com.talrabex.corelib.R;
import com.talrabex.corelib.ui.activities.FlowLauncherActivity;
import com.talrabex.corelib.ui.activities.ResultActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The pupil-distance flow of the stand-in's mobile-init ends on
 * the SDK's result page with the data's values; the app's listener, told of the results, asks for a
 * rating on that page six seconds later.
 */
@RunWith(RobolectricTestRunner.class)
public class PdFlowResultsTest {

    @Before
    public void setUp() {
        TestHost.start();
    }

    @Test
    public void pdFlowEndsOnResultPageThenAsksForRating() {
        // With onboarding marked as shown, the splash goes to the selection, the first activity
        // followed below.
        Preferences.getInstance(RuntimeEnvironment.getApplication()).setShowOnboarding(true);
        Robolectric.buildActivity(SplashActivity.class, TestHost.launchIntent()).setup();
        TestHost.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        follow(SelectionFlowActivity.class).findViewById(com.melriro.copyglass.R.id.btnStartPd).performClick();
        Activity setup = follow(FlowLauncherActivity.class);
        // The button container becomes visible only after asynchronous setup, so the test waits
        // before clicking continue.
        TestHost.waitFor(() -> setup.findViewById(R.id.cl_button_container).getVisibility() == View.VISIBLE);
        setup.findViewById(R.id.btn_continue).performClick();
        // The result activity is started asynchronously after continue.
        TestHost.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

        Activity page = follow(ResultActivity.class);
        assertEquals("Your results", text(page.findViewById(R.id.tv_main_title)));
        View pd = page.findViewById(R.id.l_pd_result);
        assertEquals(View.VISIBLE, pd.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.l_pd_lenses_result).getVisibility());
        assertEquals("Pupillary distance", text(pd.findViewById(R.id.tv_pd_result_title)));
        assertEquals("PD", text(pd.findViewById(R.id.tv_pd_title)));
        // The data's PD of 62.5 is shown with a " mm" suffix.
        assertEquals("62.5 mm", text(pd.findViewById(R.id.tv_pd)));

        // No dialog exists four seconds in, and two more seconds bring one. Together these place
        // the delay after four seconds and at most six.
        shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        AlertDialog rateUs = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's context may be wrapped, so unwrap walks base contexts down to the activity.
        // Getting the same object proves the dialog was shown on the result page.
        assertSame(page, unwrap(rateUs));
        assertEquals(page.getString(com.melriro.copyglass.R.string.rate_us_title),
                text(rateUs.findViewById(androidx.appcompat.R.id.alertTitle)));
        rateUs.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Read from the result page's shadow, because the page itself starts the store intent.
        Intent store = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link names the app's own package.
        assertEquals("market://details?id=com.melriro.copyglass", store.getDataString());
    }

    private static Activity unwrap(Dialog dialog) {
        android.content.Context context = dialog.getContext();
        // Loops until an Activity is found. A context that is neither an Activity nor a
        // ContextWrapper ends the loop with a ClassCastException.
        while (!(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
