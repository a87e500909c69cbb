/*
 * Computes rotation angles for camera images. One is a fixed front-camera rotation looked up by
 * device model. The other is derived from the sensor orientation and the display rotation index.
 * getDegreeByRotateType falls back to the RotationType's fixed degree when no characteristics are
 * passed, or when the type is neither BACKCAMERA nor FRONTCAMERA_PICTURE.
 */
package com.talrabex.corelib.camera.utils;

import android.hardware.camera2.CameraCharacteristics;
import android.os.Build;

import com.talrabex.corelib.sdk.logs.Logger;

public class MobileOrientationService {
    private static final String TAG = MobileOrientationService.class.getSimpleName();

    /**
     * Build.MODEL must match one of the listed strings exactly; any other model gets 0.
     */
    public static int getFrontRotation(){
        // Models whose front camera needs the preview rotated by 180 degrees
        switch (Build.MODEL){
            case "Nexus 5":
            case "EVA-L09":
            case "LG-H810":
            case "LG-H811":
            case "LG-H812":
            case "LG-H815":
            case "LG-H831":
            case "LG-H850":
            case "ONEPLUS A3000":
            case "Nexus 5X":
                return 180;
            default:
                return 0;
        }
    }

    /**
     * The orientation index 0 to 3 becomes 0, 90, 180 or 270 degrees, and any other value leaves
     * 0. For BACKCAMERA with sensor 90 and index 1, the result is (90 - 90 + 360) % 360 = 0. For
     * FRONTCAMERA_PICTURE with sensor 270 and index 0, it is (360 - 270) % 360 = 90.
     */
    public static int getDegreeByRotateType(RotationType rotationType, int orientation, CameraCharacteristics debugCharacteristics){

        int rotationDegree = 0;

        switch (orientation) {
            case 0:
                rotationDegree = 0;
                break;
            case 1:
                rotationDegree = 90;
                break;
            case 2:
                rotationDegree = 180;
                break;
            case 3:
                rotationDegree = 270;
                break;
        }

        if (debugCharacteristics != null) {
            switch (rotationType) {
                case BACKCAMERA:
                    int sensorOrientation = debugCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
                    return (sensorOrientation - rotationDegree + 360) % 360;
                case FRONTCAMERA_PICTURE:
                    sensorOrientation = debugCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
                    return (360 - (sensorOrientation + rotationDegree) % 360) % 360;
            }
        } else {
            // Only logged; the type's fixed degree is still returned below.
            Logger.e(TAG, "getDegreeByRotateType cameraInfo is null, return rotationType.getDegree");
        }
        return rotationType.getDegree();
    }
}
