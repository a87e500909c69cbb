/*
 * Tests the reminder button on the QR camera page. After three seconds of main-looper time the
 * button shows, and a tap opens an alert. What the alert's continue button does depends on what
 * allow has set: it opens a time picker, or it shows a toast when exact alarms are off, or it
 * first asks for the notification permission. The chosen time reaches the host as a Date in
 * CameraPages.hostEvents. A Preferences flag can instead turn the tap into a "support" host event.
 * Every test shares the page that setUp opens on the lenses-and-pupils flow.
 */
package com.talrabex.corelib.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.melriro.standin.BackendServer;
import com.melriro.testing.TestHost;
import com.talrabex.corelib.R;
import com.talrabex.corelib.sdk.FlowTestSupport;
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkFlow;
import com.talrabex.corelib.sdk.preferences.Preferences;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** "I don't have a computer" on the QR page lets the person pick when the host app reminds them. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    private CameraInstructionsActivity page;

    @Before
    public void setUp() throws Exception {
        BackendServer backend = TestHost.start();
        CameraPages.grantCamera(true);
        // hostEvents is a static list, so it is cleared before the flow starts; that way the size
        // and isEmpty checks count only this test's events.
        CameraPages.hostEvents.clear();
        page = CameraPages.startOnCameraPage(backend, GlassesOnSdkFlow.LENSES_AND_PUPILS).get();
    }

    /** The button shows after 3 s; the person taps it. */
    private void tapButton() {
        Button reminder = page.findViewById(R.id.btn_reminder);
        // Robolectric's main looper runs delayed tasks only when it is idled. Moving it three
        // seconds on runs the task that shows the button.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, reminder.getVisibility());
        assertEquals("I don't have a computer", reminder.getText().toString());
        reminder.performClick();
    }

    /** Tapping the button opens the reminder alert. */
    private AlertActivity tapReminderButton() {
        tapButton();
        // The tap starts an AlertActivity, and the test works on that activity from here on.
        AlertActivity alert = FlowTestSupport.follow(AlertActivity.class);
        assertEquals("Remind me later", ((TextView) alert.findViewById(R.id.tv_title)).getText().toString());
        return alert;
    }

    private static void allow(boolean exactAlarms, boolean notifications) {
        // Sets what AlarmManager.canScheduleExactAlarms reports under Robolectric.
        ShadowAlarmManager.setCanScheduleExactAlarms(exactAlarms);
        if (notifications) {
            // Granting or denying on the application's shadow sets what a permission check for
            // POST_NOTIFICATIONS reports.
            shadowOf(CameraPages.app()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        } else {
            shadowOf(CameraPages.app()).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        }
    }

    @Test
    public void chosenTimeGoesToTheHost() {
        allow(true, true);
        AlertActivity alert = tapReminderButton();
        alert.findViewById(R.id.btn_continue).performClick();

        // Robolectric's dialog tracking returns the last dialog shown, which is the time picker
        // opened by continue.
        AlertDialog popup = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("When shall we remind you?", ((TextView) popup.findViewById(R.id.tv_title)).getText().toString());
        Button done = popup.getButton(DialogInterface.BUTTON_POSITIVE);
        // Done stays disabled until a time is chosen.
        assertFalse(done.isEnabled());
        RadioGroup times = popup.findViewById(R.id.rgReminderTime);
        // The second child of the radio group is the two-hour choice.
        RadioButton inTwoHours = (RadioButton) times.getChildAt(1);
        assertEquals("In 2 hours", inTwoHours.getText().toString());
        inTwoHours.performClick();
        assertTrue(done.isEnabled());
        // now is taken just before the click, so the reminder is expected at now plus two hours.
        long now = System.currentTimeMillis();
        done.performClick();
        TestHost.waitFor(() -> true);

        assertEquals(1, CameraPages.hostEvents.size());
        long inTwoHoursMillis = ((Date) CameraPages.hostEvents.get(0)).getTime() - now;
        // The Date minus now is compared with 7,200,000 ms and must be off by less than 60,000 ms.
        // For example, a Date 7,230,000 ms after now is 30,000 ms off and passes.
        assertTrue(String.valueOf(inTwoHoursMillis), Math.abs(inTwoHoursMillis - TimeUnit.HOURS.toMillis(2)) < 60_000);
        assertTrue(alert.isFinishing());
        // The alert finishes, but the QR page under it stays open.
        assertFalse(page.isFinishing());
    }

    /** Without the exact-alarm grant the person is told so, and no time is asked. */
    @Test
    public void noExactAlarmsNoPopup() {
        allow(false, true);
        AlertActivity alert = tapReminderButton();
        // Kept so the test can check that the click showed no new dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        alert.findViewById(R.id.btn_continue).performClick();

        assertEquals(alert.getString(R.string.alarms_and_reminders_is_disabled), ShadowToast.getTextOfLatestToast());
        // An identity check: the latest dialog is still the very object it was before the click.
        assertTrue(ShadowDialog.getLatestDialog() == before);
    }

    /** Notifications not allowed yet: they are asked for; a refusal is told, an approval shows the alert again. */
    @Test
    public void notificationPermissionIsAskedFor() {
        allow(true, false);
        AlertActivity alert = tapReminderButton();
        alert.findViewById(R.id.btn_continue).performClick();

        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(alert).getLastRequestedPermission();
        // Code 4 is the request code the test hands back below to deliver each answer.
        assertEquals(4, request.requestCode);
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);
        // Taken off first, so the null check after the refusal looks only at what the refusal
        // started.
        FlowTestSupport.nextStarted(); // the system's permission prompt
        // The answer is delivered by hand, because Robolectric runs no real prompt.
        alert.onRequestPermissionsResult(4, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(alert.getString(R.string.can_not_send_reminder), ShadowToast.getTextOfLatestToast());
        assertNull(FlowTestSupport.nextStarted());

        // A grant on the same request shows the reminder alert again, and follow checks that it
        // starts.
        alert.onRequestPermissionsResult(4, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        FlowTestSupport.follow(AlertActivity.class);
    }

    /** "Not now" closes the alert and leaves the QR page as it was. */
    @Test
    public void notNowClosesTheAlert() {
        allow(true, true);
        AlertActivity alert = tapReminderButton();
        alert.findViewById(R.id.btn_second).performClick();
        assertTrue(alert.isFinishing());
        // Closing the alert with "Not now" sends nothing to the host.
        assertTrue(CameraPages.hostEvents.isEmpty());
    }

    /** A host that set "open support after a click on the reminder button" gets a support request instead. */
    @Test
    public void hostCanTakeTheClickAsSupportRequest() {
        Preferences preferences = Preferences.getInstance(CameraPages.app());
        // The flag is turned off again in finally, so a failed assertion cannot leave it set for
        // later code that reads the same Preferences.
        preferences.setOpenSupportAfterClickOnReminderBtn(true);
        try {
            // tapButton and not tapReminderButton, because with the flag set no reminder alert
            // opens.
            tapButton();
            assertEquals(java.util.Collections.singletonList("support"), CameraPages.hostEvents);
            assertNull(FlowTestSupport.nextStarted());
        } finally {
            preferences.setOpenSupportAfterClickOnReminderBtn(false);
        }
    }
}
