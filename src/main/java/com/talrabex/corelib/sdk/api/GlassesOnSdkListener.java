package com.talrabex.corelib.sdk.api;

import com.talrabex.corelib.sdk.api.entities.GlassesOnInitializeParams;
import com.talrabex.corelib.sdk.api.entities.Prescription;
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkCloseReason;

import java.util.Date;

/**
 * Host callbacks for an opened flow, passed to IGlassesOnSDK.open.
 */
public interface GlassesOnSdkListener {
    /** called with a Date on which to schedule a reminder notification
     *
     * @param date -> Date where To Schedule Notification on
     */
    void onReminderNotificationSchedule(Date date);

    /** called with the prescription results of a scan */
    void onResults(Prescription prescription);

    /** called when the sdk is closed, with the reason */
    void onSdkClosed(GlassesOnSdkCloseReason reason);

    /**
     * Carries no reason, unlike onSdkClosed; handle both when cleaning up.
     */
    void onSdkTerminated();

    /** user asked for support */
    void onUserNeedsSupport();

    /** called after the sdk closed and reopened the current flow */
    void onSdkRestarted();

    /** called when a scanned link brings another client, profile, locales or theme */
    void onSdkDataHasChanged(GlassesOnInitializeParams glassesOnInitializeParams);
}
