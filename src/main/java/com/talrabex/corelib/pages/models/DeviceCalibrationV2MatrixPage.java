/*
 * Carries the settings for a calibration screen: where to subscribe and upload, marker-drawing
 * actions, the preview size, a detection configuration and a calibration id. parseJson reads the
 * plain values directly and hands the actions array and the configuration object to the shared
 * Gson instance from GsonManager, which maps them onto their classes. The three-argument
 * constructor sets only the two URLs and the actions, leaving both sizes at 0 and the
 * configuration and calibration id null.
 */
package com.talrabex.corelib.pages.models;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.talrabex.corelib.actions.models.DeviceCalibrationV2MatrixDrawMarkersAction;
import com.talrabex.corelib.devicecalibration.model.DeviceCalibrationV2DetectionConfiguration;
import com.talrabex.corelib.jsExpression.GsonManager;
import com.talrabex.corelib.pages.GlassesonPage;

public class DeviceCalibrationV2MatrixPage extends GlassesonPage {
    //region Properties
    @SerializedName("subscribeUrl")
    private String subscribeUrl;
    @SerializedName("uploadUrl")
    private String uploadUrl;
    /**
     * Filled by Gson from the "actions" array, each entry mapped onto a
     * DeviceCalibrationV2MatrixDrawMarkersAction.
     */
    @SerializedName("actions")
    private DeviceCalibrationV2MatrixDrawMarkersAction[] actions;

    // Model
    @SerializedName("previewResolutionWidth")
    private int previewResolutionWidth;
    @SerializedName("previewResolutionHeight")
    private int previewResolutionHeight;
    @SerializedName("detectionConfiguration")
    private DeviceCalibrationV2DetectionConfiguration detectionConfiguration;

    @SerializedName("calibrationId")
    private String calibrationId;

    // Subscribe Url
    public String getSubscribeUrl() {
        return subscribeUrl;
    }

    // Upload Url
    public String getUploadUrl() {
        return uploadUrl;
    }

    // Actions used to draw markers on UI
    public DeviceCalibrationV2MatrixDrawMarkersAction[] getDeviceCalibrationV2ShowMarkersActions() {
        return actions;
    }

    // Model
    public int getPreviewResolutionWidth() {
        return previewResolutionWidth;
    }

    public int getPreviewResolutionHeight() {
        return previewResolutionHeight;
    }

    public DeviceCalibrationV2DetectionConfiguration getDetectionConfiguration() {
        return detectionConfiguration;
    }

    public String getCalibrationId() {
        return calibrationId;
    }
    //endregion

    //region Overrided Methods


    @Override
    public void parseJson(JsonObject json) {
        super.parseJson(json);
        // Every value read with a getAs call here must be present and non-null; a missing key or a
        // JSON null throws instead of leaving a default.
        this.subscribeUrl = json.get("subscribeUrl").getAsString();
        this.uploadUrl = json.get("uploadUrl").getAsString();

        // getAsJsonArray requires "actions" to be an array and throws if it is JSON null or any
        // other type.
        this.actions = GsonManager.getInstance().getGson().fromJson(json.getAsJsonArray("actions"),
                DeviceCalibrationV2MatrixDrawMarkersAction[].class);

        // getAsInt also accepts a numeric string, so "1280" and 1280 both give 1280.
        this.previewResolutionWidth = json.get("previewResolutionWidth").getAsInt();
        this.previewResolutionHeight = json.get("previewResolutionHeight").getAsInt();
        this.detectionConfiguration = GsonManager
                .getInstance()
                .getGson()
                .fromJson(json.get("detectionConfiguration"), DeviceCalibrationV2DetectionConfiguration.class);

        this.calibrationId = json.get("calibrationId").getAsString();
    }
    //endregion

    //region Public Methods
    public DeviceCalibrationV2MatrixPage() {
    }

    /**
     * The array is stored as given, not copied, so later changes to it show through
     * getDeviceCalibrationV2ShowMarkersActions.
     */
    public DeviceCalibrationV2MatrixPage(String subscribeUrl,
                                         String uploadUrl,
                                         DeviceCalibrationV2MatrixDrawMarkersAction[] deviceCalibrationV2ShowMarkersActions) {
        this.subscribeUrl = subscribeUrl;
        this.uploadUrl = uploadUrl;
        this.actions = deviceCalibrationV2ShowMarkersActions;
    }
    //endregion
}
