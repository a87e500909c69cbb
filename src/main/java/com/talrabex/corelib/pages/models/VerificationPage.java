/*
 * Configures a verification capture page from JSON: camera mode, preview and optional scale-down
 * sizes, the request URL, face detection, a compression value, a crop type and a list of actions.
 * parseJson reads each value directly, converting the two mode strings with Enum.valueOf and the
 * actions array with ActionAdapter. toString prefixes the class name with the webStage, its first
 * letter upper-cased.
 */
package com.talrabex.corelib.pages.models;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.talrabex.corelib.actions.ActionAdapter;
import com.talrabex.corelib.actions.BaseAction;
import com.talrabex.corelib.camera.frames.utils.CropType;
import com.talrabex.corelib.camera.utils.CameraMode;
import com.talrabex.corelib.pages.GlassesonPage;
import com.talrabex.corelib.pages.IGlassesonPage;

public class VerificationPage extends GlassesonPage implements IGlassesonPage {
    //region Properties
    @SerializedName("url_request")
    public String url;

    @SerializedName("compress")
    public int compress;

    @SerializedName("camera_mode")
    public CameraMode cameraMode;

    /**
     * Has no serialized name; parseJson fills it from the "crop_mode" key.
     */
    public CropType cropType;

    @SerializedName("preview_resolution_width")
    public int previewResolutionWidth;

    @SerializedName("preview_resolution_height")
    public int previewResolutionHeight;

    @SerializedName("scale_down_resolution_width")
    public int scale_down_resolution_width;

    @SerializedName("scale_down_resolution_height")
    public int scale_down_resolution_height;

    @SerializedName("should_detect_face")
    public boolean shouldDetectFace;

    public BaseAction[] actions;
    //endregion

    //region Overrided Methods
    @Override
    public void parseJson(JsonObject json) {
        super.parseJson(json);
        this.setId(String.valueOf(json.get("id")));

        // valueOf needs the exact constant name, case included; any other text throws
        // IllegalArgumentException.
        this.cameraMode = CameraMode.valueOf(json.get("camera_mode").getAsString());
        this.previewResolutionWidth = json.get("preview_resolution_width").getAsInt();
        this.previewResolutionHeight = json.get("preview_resolution_height").getAsInt();
        // A JSON null leaves the scale-down size at 0, but the key itself must still be present.
        if(! json.get("scale_down_resolution_width").isJsonNull())
            this.scale_down_resolution_width = json.get("scale_down_resolution_width").getAsInt();
        if(! json.get("scale_down_resolution_height").isJsonNull())
            this.scale_down_resolution_height = json.get("scale_down_resolution_height").getAsInt();
        this.url = json.get("url_request").getAsString();
        this.shouldDetectFace = json.get("should_detect_face").getAsBoolean();
        // A fraction is scaled to the nearest whole percent: 0.5 gives 50, and 0.29 gives 29.
        this.compress = Math.round(json.get("compress").getAsFloat() * 100);
        this.cropType = CropType.valueOf(json.get("crop_mode").getAsString());

        this.actions =  new ActionAdapter().parseToBaseActionArray(json.get("actions").getAsJsonArray());
    }

    @Override
    public String toString() {
        // TextUtils.isEmpty covers both null and the empty string, so a page with no stage is
        // named just "VerificationPage".
        if(TextUtils.isEmpty(this.webStage)){
            return VerificationPage.class.getSimpleName();
        }
        // Only the first character is upper-cased: a stage "lab" gives "LabVerificationPage".
        String upperFirstLetter = this.webStage.substring(0, 1).toUpperCase() + this.webStage.substring(1);
        return upperFirstLetter + VerificationPage.class.getSimpleName();
    }

    //endregion

}
