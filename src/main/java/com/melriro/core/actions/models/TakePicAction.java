/*
 * Reads camera capture settings from the action JSON. Camera mode, image count, request URL and
 * compression are required. Preview size, scale-down size and crop mode are optional and keep
 * their defaults when JSON null.
 */
package com.melriro.core.actions.models;

import com.google.gson.JsonObject;
import com.melriro.core.actions.BaseAction;
import com.melriro.core.camera.utils.CameraMode;

public class TakePicAction extends BaseAction {

    public int number_of_images;
    CameraMode camera_mode;
    public String url_request;
    public int compress;
    public int preview_resolution_width;
    public int preview_resolution_height;
    int scale_down_resolution_width;
    int scale_down_resolution_height;
    String crop_mode;

    @Override
    public void parseJson(JsonObject actionObject) {

        super.parseJson(actionObject);
        // valueOf needs the exact constant name and throws IllegalArgumentException for any other
        // string.
        camera_mode = CameraMode.valueOf(actionObject.get("camera_mode").getAsString());
        number_of_images = actionObject.get("number_of_images").getAsInt();
        url_request = actionObject.get("url_request").getAsString();
        // Scales the fraction by 100 and truncates, so 0.5 becomes 50; no default is kept here, so
        // the key must hold a number.
        compress = (int)(actionObject.get("compress").getAsFloat() * 100);

        // Optional keys must still exist, because a missing key makes get return null before
        // isJsonNull is reached.
        if(!actionObject.get("preview_resolution_width").isJsonNull()) {
            preview_resolution_width = actionObject.get("preview_resolution_width").getAsInt();
        }

        if(!actionObject.get("preview_resolution_height").isJsonNull()) {
            preview_resolution_height = actionObject.get("preview_resolution_height").getAsInt();
        }

        if(!actionObject.get("scale_down_resolution_width").isJsonNull()) {
            scale_down_resolution_width = actionObject.get("scale_down_resolution_width").getAsInt();
        }

        if(!actionObject.get("scale_down_resolution_height").isJsonNull()) {
            scale_down_resolution_height = actionObject.get("scale_down_resolution_height").getAsInt();
        }

        if(!actionObject.get("crop_mode").isJsonNull()) {
            crop_mode = actionObject.get("crop_mode").getAsString();
        }

    }
}
