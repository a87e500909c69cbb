/*
 * Tests the reminder that brings the person back to an unfinished measurement by driving the
 * splash screen through its lifecycle with a Robolectric controller and reading the shadow alarm
 * and notification managers. The first test checks four steps: stopping the splash schedules an
 * alarm, resuming cancels it, firing the alarm's pending intent posts the notification, and
 * resuming again clears that notification. The second test checks the permission request made by
 * the selection screen.
 */
package com.melriro.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.melriro.testing.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Leaving the splash schedules the unfinished-flow reminder, coming back removes it, and when
 * it goes off it posts the notification; the selection asks for the notification permission (API 33+).
 */
@RunWith(RobolectricTestRunner.class)
public class UnfinishedFlowNotificationTest {

    @Before
    public void setUp() {
        TestHost.start();
    }

    @Test
    public void reminderScheduledOnLeavingRemovedOnReturnAndPosted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The shadow exposes what has been scheduled; peekNextScheduledAlarm returns null while
        // nothing is pending.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        ActivityController<SplashActivity> splash =
                Robolectric.buildActivity(SplashActivity.class, TestHost.launchIntent()).setup();
        // Right after setup the splash is in front, so no reminder is pending yet.
        assertNull(alarms.peekNextScheduledAlarm());
        splash.pause().stop();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNotNull(alarm);
        // The trigger must lie more than 23 × 60 × 60 × 1000 = 82,800,000 ms past the current
        // time, i.e. nearly a day ahead.
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis() + 23 * 60 * 60 * 1000L);
        splash.restart().resume();
        assertNull(alarms.peekNextScheduledAlarm());

        // Leaving again schedules a fresh reminder, which the next line fires at once by sending
        // its pending intent instead of waiting out the delay.
        splash.pause().stop();
        alarms.peekNextScheduledAlarm().operation.send();
        // The notification may be posted off the calling thread, so the test waits until exactly
        // one is present.
        TestHost.waitFor(() -> shadowOf(notifications).size() == 1);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Finish measuring your glasses", shadowOf(notification).getContentTitle().toString());
        assertEquals("Your measurement is not finished yet. Tap to continue.",
                shadowOf(notification).getContentText().toString());
        // Tapping the notification opens the splash, the same screen whose resume clears the
        // notification below.
        assertEquals(SplashActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // Resuming removes the posted notification as well as any pending alarm.
        splash.restart().resume();
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void selectionAsksForNotificationPermission() {
        // Setting up the selection screen is enough to make it ask; the shadow activity records
        // the permissions in its last request.
        SelectionFlowActivity selection = Robolectric.buildActivity(SelectionFlowActivity.class).setup().get();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS,
                shadowOf(selection).getLastRequestedPermission().requestedPermissions[0]);
    }
}
