/*
 * Keeps one notification id for the whole process in a static field, so every caller of the lazily
 * created singleton reads the last id set, or null if none has been set.
 */
package com.melriro.notification;

public class NotificationSessionManager {

    private static NotificationSessionManager mInstance = null;
    private static String mNotificationId = null;

    private NotificationSessionManager() {
    }

    public static NotificationSessionManager getInstance() {
        if (mInstance == null) {
            mInstance = new NotificationSessionManager();
        }
        return mInstance;
    }

    public String getNotificationId() {
        return mNotificationId;
    }

    public void setNotificationId(String notificationId) {
        mNotificationId = notificationId;
    }
}
