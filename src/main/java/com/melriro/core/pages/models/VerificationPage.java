/*
 * Camera verification page. parseJson reads the camera mode, preview size, optional scale-down
 * size, request URL, face-detection flag, compression, crop mode and actions. toString names the
 * page after the inherited webStage.
 */
package com.melriro.core.pages.models;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.melriro.core.actions.ActionAdapter;
import com.melriro.core.actions.BaseAction;
import com.melriro.core.camera.utils.CameraMode;
import com.melriro.core.frames.utils.CropType;
import com.melriro.core.pages.GlassesonPage;
import com.melriro.core.pages.IGlassesonPage;

public class VerificationPage extends GlassesonPage implements IGlassesonPage {
    public CameraMode 				cameraMode;
    public boolean 		            shouldDetectFace;
    public int 						previewResolutionWidth;
    public int 						previewResolutionHeight;
    /**
     * These stay 0 when the JSON value is null, but the keys themselves must still be present.
     */
    public int 						scale_down_resolution_width;
    public int 						scale_down_resolution_height;
    public String 					url;
    public CropType				    cropType;
    public int 						compress;
    public BaseAction[] 			actions;
    public void parseJson(JsonObject jsonObject){
        super.parseJson(jsonObject);
        setId(String.valueOf(jsonObject.get("id")));

        // The string must equal a CameraMode constant name exactly, or Enum.valueOf throws
        // IllegalArgumentException; crop_mode below follows the same rule for CropType.
        this.cameraMode = CameraMode.valueOf(jsonObject.get("camera_mode").getAsString());
        this.previewResolutionWidth = jsonObject.get("preview_resolution_width").getAsInt();
        this.previewResolutionHeight =  jsonObject.get("preview_resolution_height").getAsInt();

        if(!jsonObject.get("scale_down_resolution_width").isJsonNull())
            this.scale_down_resolution_width = jsonObject.get("scale_down_resolution_width").getAsInt();
        if(!jsonObject.get("scale_down_resolution_height").isJsonNull())
            this.scale_down_resolution_height = jsonObject.get("scale_down_resolution_height").getAsInt();

        this.url = jsonObject.get("url_request").getAsString();
        this.shouldDetectFace = jsonObject.get("should_detect_face").getAsBoolean();
        // Turns a 0–1 fraction into a percentage by truncating: 0.5 gives 50 and 0.857 gives 85.
        this.compress = (int) (jsonObject.get("compress").getAsFloat() * 100);
        this.cropType = CropType.valueOf(jsonObject.get("crop_mode").getAsString());


        this.actions = (new ActionAdapter()).parseToBaseActionArray(jsonObject.get("actions").getAsJsonArray());
    }


    @Override
    public String toString() {
        if (TextUtils.isEmpty(webStage)) {
            return "VerificationPage";
        }
        // Capitalises only the first letter: a webStage of "calibration" gives
        // "CalibrationVerificationPage", while null or empty returns the plain name above.
        String firstLetterUpperCase = webStage.substring(0, 1).toUpperCase() + webStage.substring(1);
        return firstLetterUpperCase + "VerificationPage";
    }

}
