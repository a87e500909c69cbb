/*
 * Models a calibration page with subscribe and upload URLs, marker-drawing actions, a preview
 * size, detection settings and a calibration id. The three-argument constructor fills only the
 * URLs and actions, and the rest keep Java defaults (0 or null). parseJson reads every field from
 * JSON and overwrites whatever the constructor set.
 */
package com.melriro.core.pages.models;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.melriro.core.actions.models.DeviceCalibrationV2MatrixDrawMarkersAction;
import com.melriro.core.devicecalibration.objects.DeviceCalibrationV2DetectionConfiguration;
import com.melriro.core.pages.GlassesonPage;

public class DeviceCalibrationV2MatrixPage extends GlassesonPage {

	private String subscribeUrl;
	private String uploadUrl;
	private DeviceCalibrationV2MatrixDrawMarkersAction[] actions;
	private int previewResolutionWidth;
	private int previewResolutionHeight;
	private DeviceCalibrationV2DetectionConfiguration detectionConfiguration;
	private String calibrationId;

	public DeviceCalibrationV2MatrixPage() {
	}

	public DeviceCalibrationV2MatrixPage(String subscribeUrl,
			String uploadUrl,
			DeviceCalibrationV2MatrixDrawMarkersAction[] actions) {
		this.subscribeUrl = subscribeUrl;
		this.uploadUrl = uploadUrl;
		this.actions = actions;
	}

	public String getSubscribeUrl() {
		return subscribeUrl;
	}

	public String getUploadUrl() {
		return uploadUrl;
	}

	public DeviceCalibrationV2MatrixDrawMarkersAction[] getDeviceCalibrationV2ShowMarkersActions() {
		return actions;
	}

	public int getPreviewResolutionWidth() {
		return previewResolutionWidth;
	}

	public int getPreviewResolutionHeight() { return previewResolutionHeight; }

	public DeviceCalibrationV2DetectionConfiguration getDetectionConfiguration() { return detectionConfiguration; }

	public String getCalibrationId() { return calibrationId; }

	public void parseJson(JsonObject jsonObject){
		super.parseJson(jsonObject);

		this.subscribeUrl = jsonObject.get("subscribeUrl").getAsString();
		this.uploadUrl = jsonObject.get("uploadUrl").getAsString();
		// Gson maps the actions array, and below it the detection configuration, by reflection
		// onto those classes' fields, so JSON keys must match their field names to be filled.
		this.actions = new Gson().fromJson(jsonObject.getAsJsonArray("actions"), DeviceCalibrationV2MatrixDrawMarkersAction[].class);
		// Both preview dimensions are required numbers with no fallback, unlike the optional
		// scale-down size in VerificationPage.
		this.previewResolutionWidth = jsonObject.get("previewResolutionWidth").getAsInt();
		this.previewResolutionHeight = jsonObject.get("previewResolutionHeight").getAsInt();
		this.detectionConfiguration = new Gson().fromJson(jsonObject.get("detectionConfiguration"), DeviceCalibrationV2DetectionConfiguration.class);
		this.calibrationId = jsonObject.get("calibrationId").getAsString();
	}
}
