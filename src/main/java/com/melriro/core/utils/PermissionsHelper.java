/*
 * Checks and requests runtime permissions and turns the system result into a single granted or
 * denied call on a listener. Callers request with one of the RC_ codes and must pass the
 * activity's result callback back into onRequestPermissionsResult with the same code, so that the
 * matching branch reads the grant array. Any other code records no denials and reports granted.
 */
package com.melriro.core.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import com.melriro.core.sdk.logs.Logger;

import java.util.ArrayList;
import java.util.List;

public class PermissionsHelper {

    private static final String TAG = PermissionsHelper.class.getSimpleName();

    /**
     * Request codes passed to requestPermission and matched in onRequestPermissionsResult; code 3
     * expects exactly two permissions, camera first.
     */
    public static final int RC_PERMISSION_CAMERA = 1;
    public static final int RC_PERMISSION_RECORD_AUDIO = 2;
    public static final int RC_PERMISSION_CAMERA_AND_RECORD_AUDIO = 3;

    private static PermissionsHelper mInstance;

    /**
     * Creates the instance on the first call and reuses it after that; the helper keeps no
     * per-request state.
     */
    public static PermissionsHelper get() {
        if (mInstance == null) {
            mInstance = new PermissionsHelper();
        }
        return mInstance;
    }

    /**
     * Stops at the first permission that is not granted; an empty array returns true.
     */
    public boolean checkAllPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            int permissionRes = ActivityCompat.checkSelfPermission(context, permission);
            if (permissionRes != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The result does not come back here: it arrives later in the Activity's own
     * onRequestPermissionsResult.
     */
    public void requestPermission(Activity activity, String permission[], int rc) {
        ActivityCompat.requestPermissions(activity, permission,
                rc);
    }

    /**
     * The argument order differs from the platform callback, with grantResults before permissions.
     * For code 3, results [GRANTED, DENIED] with permissions [CAMERA, RECORD_AUDIO] lead to
     * onPermissionDenied([RECORD_AUDIO]).
     */
    public void onRequestPermissionsResult(int requestCode, int[] grantResults, String[] permissions, PermissionsResultListener listener) {
        List<String> deniedPermissions = new ArrayList<>();
        switch (requestCode) {
            case RC_PERMISSION_CAMERA:
                // Only the first result is checked. When both arrays are empty, no name is added,
                // so the listener receives onPermissionGranted.
                if (grantResults.length > 0 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Logger.d(TAG, "camera permission granted");
                } else {
                    // permission denied!
                    if (permissions.length > 0)
                        deniedPermissions.add(permissions[0]);
                }
                break;
            case RC_PERMISSION_RECORD_AUDIO:
                if (grantResults.length > 0 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Logger.d(TAG, "audio permission granted");
                } else {
                    // permission denied!
                    if (permissions.length > 0)
                        deniedPermissions.add(permissions[0]);
                }
                break;
            // Expects the camera permission at index 0 and audio at index 1. Empty results, as a
            // cancelled request gives, count as both denied.
            case PermissionsHelper.RC_PERMISSION_CAMERA_AND_RECORD_AUDIO:
                if (grantResults.length > 0) {
                    boolean isCameraPermissionGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean isAudioPermissionGranted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    if (!isCameraPermissionGranted && permissions.length > 0) {
                        deniedPermissions.add(permissions[0]);
                    } else {
                        Logger.d(TAG, "camera permission granted");
                    }
                    if (!isAudioPermissionGranted && permissions.length > 0) {
                        deniedPermissions.add(permissions[1]);
                    } else {
                        Logger.d(TAG, "audio permission granted");
                    }
                } else {
                    deniedPermissions.add(Manifest.permission.CAMERA);
                    deniedPermissions.add(Manifest.permission.RECORD_AUDIO);
                }
                break;
            default:
                break;
        }

        // Exactly one of the two listener methods runs for each call, after all denials have been
        // collected.
        if (deniedPermissions.size() > 0) {
            listener.onPermissionDenied(deniedPermissions);
        } else {
            listener.onPermissionGranted();
        }
    }

    /**
     * The denied list holds permission name strings in the order they were checked.
     */
    public interface PermissionsResultListener {
        void onPermissionDenied(List<String> deniedPermissions);
        void onPermissionGranted();
    }
}
