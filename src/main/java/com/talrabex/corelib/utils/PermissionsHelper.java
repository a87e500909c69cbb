/*
 * Checks and requests Android runtime permissions and reads the results. A caller starts a request
 * with requestPermission and one of the RC_ codes. It then passes the activity's result callback,
 * with the same code, to onRequestPermissionsResult, which tells the listener either that the
 * request was granted or which permissions are still missing. Before API 33, notification state is
 * read from NotificationManager; from API 33 on, it comes from the POST_NOTIFICATIONS permission.
 */
package com.talrabex.corelib.utils;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import com.talrabex.corelib.sdk.logs.Logger;

import java.util.ArrayList;
import java.util.List;

public class PermissionsHelper {

    /**
     * Each request code selects its own branch in onRequestPermissionsResult, so a request must
     * pass back the same code it was sent with.
     */
    public static final int RC_PERMISSION_CAMERA = 1;
    public static final int RC_PERMISSION_RECORD_AUDIO = 2;
    public static final int RC_PERMISSION_CAMERA_AND_RECORD_AUDIO = 3;
    public static final int RC_PERMISSION_POST_NOTIFICATION = 4;
    /**
     * This code opens no permission dialog. Its result branch always reports a denial carrying a
     * marker string.
     */
    public static final int RC_PERMISSION_POST_NOTIFICATION_BELOW_API_33 = 5;

    private static final String TAG = PermissionsHelper.class.getSimpleName();
    private static PermissionsHelper mInstance = null;

    public static PermissionsHelper get() {
        if (mInstance == null) {
            mInstance = new PermissionsHelper();
        }
        return mInstance;
    }

    /**
     * The constructor is public, so more instances than the shared one returned by get can be
     * created.
     */
    @SuppressWarnings("WeakerAccess")
    public PermissionsHelper() {
    }

    public Boolean areNotificationsEnabled(Activity appContext) {
        // Before API 33 there is no runtime notification permission. Notifications count as off
        // when they are disabled for the whole app or when any channel is set to IMPORTANCE_NONE.
        if (Build.VERSION.SDK_INT < 33) {
            NotificationManager notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            if (!notificationManager.areNotificationsEnabled()) {
                return false;
            }
            List<NotificationChannel> notificationChannels = notificationManager.getNotificationChannels();
            for (NotificationChannel notificationChannel : notificationChannels) {
                if (notificationChannel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                    return false;
                }
            }
        } else {
            // From API 33 on, only the permission grant is checked. Individual channel settings
            // are not looked at.
            return checkAllPermissions(appContext, new String[]{android.Manifest.permission.POST_NOTIFICATIONS});
        }

        return true;
    }

    /**
     * The loop stops at the first permission that is not granted. An empty array returns true.
     */
    public boolean checkAllPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            int selfPermission = ActivityCompat.checkSelfPermission(context, permission);
            if (selfPermission != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void requestPermission(Activity context, String[] permissions, int resultCode) {
        // The outcome arrives in the activity's onRequestPermissionsResult, with resultCode as the
        // request code.
        ActivityCompat.requestPermissions(context, permissions, resultCode);
    }

    public void onRequestPermissionsResult(int requestCode, int[] grantResults, String[] permissions,
                                           PermissionsResultListener listener) {
        // This list collects the names of denied permissions, and an empty list means success. A
        // request code that matches no case leaves the list empty and is reported as granted.
        List<String> permissionsToRequest = new ArrayList<>();
        // If request is cancelled, the result arrays are empty.
        switch (requestCode) {
            case RC_PERMISSION_CAMERA:
                // Only the first result is checked. If both arrays are empty, nothing is added and
                // the listener is told the request was granted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Logger.d(TAG, "camera permission granted");
                } else if (permissions.length > 0) {
                    permissionsToRequest.add(permissions[0]);
                }
                break;
            case RC_PERMISSION_RECORD_AUDIO:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Logger.d(TAG, "audio permission granted");
                } else if (permissions.length > 0) {
                    permissionsToRequest.add(permissions[0]);
                }
                break;
            case RC_PERMISSION_CAMERA_AND_RECORD_AUDIO:
                // Expects results for camera then audio at indices 0 and 1. Empty results, as a
                // cancelled request gives, count as both denied.
                if (grantResults.length > 0) {
                    boolean cameraGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    // At least two results are expected here. An array with only one result throws
                    // an ArrayIndexOutOfBoundsException, and permissions must likewise hold two
                    // entries when audio is denied.
                    boolean audioGranted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    if (!cameraGranted && permissions.length > 0) {
                        permissionsToRequest.add(permissions[0]);
                    } else {
                        Logger.d(TAG, "camera permission granted");
                    }
                    if (!audioGranted && permissions.length > 0) {
                        permissionsToRequest.add(permissions[1]);
                    } else {
                        Logger.d(TAG, "audio permission granted");
                    }
                } else {
                    // Constant names are used because the permissions array may be empty in this
                    // case.
                    permissionsToRequest.add(Manifest.permission.CAMERA);
                    permissionsToRequest.add(Manifest.permission.RECORD_AUDIO);
                }
                break;
            case RC_PERMISSION_POST_NOTIFICATION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Logger.d(TAG, "notifications permission granted");
                } else if (permissions.length > 0) {
                    permissionsToRequest.add(permissions[0]);
                }
                break;
            case RC_PERMISSION_POST_NOTIFICATION_BELOW_API_33:
                // This adds a marker string, not a permission name, so the listener can tell that
                // notifications are off below API 33.
                permissionsToRequest.add("RC_PERMISSION_POST_NOTIFICATION_BELOW_API_33");
                break;
        }
        // Each call ends in exactly one callback: a denial with the missing names, or a grant.
        if (permissionsToRequest.size() > 0) {
            listener.onPermissionDenied(permissionsToRequest);
        } else {
            listener.onPermissionGranted();
        }
    }

    public interface PermissionsResultListener {
        void onPermissionGranted();

        void onPermissionDenied(List<String> notGrantedList);
    }
}
