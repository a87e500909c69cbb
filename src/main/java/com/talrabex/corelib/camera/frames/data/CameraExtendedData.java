package com.talrabex.corelib.camera.frames.data;

import android.graphics.ImageFormat;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.util.Size;
import android.util.SizeF;

import com.google.gson.annotations.SerializedName;

/**
 * What the device tells about one of its cameras: which way it faces, its lens and sensor, and the
 * view angles and largest frame size that follow from them. Sent as JSON with the verification
 * frames. Values the device doesn't report stay 0 (the view angles fall back to a default).
 */
public class CameraExtendedData {

    /**
     * View angle used when the focal length or the sensor size is unknown.
     */
    public static final float DEFAULT_VIEW_ANGLE = 63.025360489f;

    @SerializedName("camera_id")
    private String cameraId;
    @SerializedName("lens_facing")
    private String lensFacing;
    @SerializedName("sensor_orientation")
    private int sensorOrientation;
    @SerializedName("focal_length")
    private float focalLength;
    @SerializedName("physical_size_width")
    private float sensorWidth;
    @SerializedName("physical_size_height")
    private float sensorHeight;
    @SerializedName("hor_fov")
    private float horizontalViewAngle = DEFAULT_VIEW_ANGLE;
    @SerializedName("ver_fov")
    private float verticalViewAngle = DEFAULT_VIEW_ANGLE;
    @SerializedName("max_resolution_width")
    private int maxResolutionWidth;
    @SerializedName("max_resolution_height")
    private int maxResolutionHeight;

    /**
     * @param characteristics may be null, which leaves every value unknown
     */
    public CameraExtendedData(String cameraId, CameraCharacteristics characteristics) {
        this.cameraId = cameraId;
        if (characteristics == null) {
            return;
        }

        Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
        if (facing != null) {
            lensFacing = facing == CameraMetadata.LENS_FACING_FRONT ? "front"
                    : facing == CameraMetadata.LENS_FACING_BACK ? "back" : "external";
        }
        Integer orientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
        if (orientation != null) {
            sensorOrientation = orientation;
        }

        // The first listed focal length, the only one on a fixed-lens camera.
        float[] focalLengths = characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);
        if (focalLengths != null && focalLengths.length > 0) {
            focalLength = focalLengths[0];
        }
        SizeF physicalSize = characteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE);
        if (physicalSize != null) {
            sensorWidth = physicalSize.getWidth();
            sensorHeight = physicalSize.getHeight();
        }
        // Field of view is 2·atan(w / 2f) in degrees: a 4.8 mm wide sensor behind a 4.0 mm lens
        // gives about 61.9°.
        if (focalLength != 0 && physicalSize != null) {
            horizontalViewAngle = (float) (Math.atan(sensorWidth / (2 * focalLength)) * 2 * 180 / Math.PI);
            verticalViewAngle = (float) (Math.atan(sensorHeight / (2 * focalLength)) * 2 * 180 / Math.PI);
        }

        // The largest YUV output by area.
        StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        Size[] sizes = map != null ? map.getOutputSizes(ImageFormat.YUV_420_888) : null;
        if (sizes != null) {
            for (Size size : sizes) {
                if ((long) size.getWidth() * size.getHeight() > (long) maxResolutionWidth * maxResolutionHeight) {
                    maxResolutionWidth = size.getWidth();
                    maxResolutionHeight = size.getHeight();
                }
            }
        }
    }

    public String getCameraId() {
        return cameraId;
    }

    public float getFocalLength() {
        return focalLength;
    }

    public float getHorizontalViewAngle() {
        return horizontalViewAngle;
    }

    public float getVerticalViewAngle() {
        return verticalViewAngle;
    }

    public int getMaxResolutionWidth() {
        return maxResolutionWidth;
    }

    public int getMaxResolutionHeight() {
        return maxResolutionHeight;
    }
}
