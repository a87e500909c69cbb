/*
 * Holds the camera settings for a capture: camera mode, image count, preview and scale-down sizes,
 * request URL, crop mode and compression. parseJson treats camera_mode, number_of_images,
 * url_request and compress as required values. It then reads the size and crop keys, which must be
 * present but may be JSON null to keep their current values.
 */
package com.talrabex.corelib.actions.models;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.talrabex.corelib.actions.BaseAction;
import com.talrabex.corelib.camera.utils.CameraMode;

public class TakePicAction extends BaseAction {

  CameraMode camera_mode;
  @SerializedName("number_of_images")
  public int number_of_images;
  @SerializedName("preview_resolution_width")
  public int preview_resolution_width;
  @SerializedName("preview_resolution_height")
  public int preview_resolution_height;
  @SerializedName("scale_down_resolution_width")
  int scale_down_resolution_width;
  @SerializedName("scale_down_resolution_height")
  int scale_down_resolution_height;
  @SerializedName("url_request")
  public String url_request;
  @SerializedName("crop_mode")
  String crop_mode;
  /**
   * A whole percentage after parsing; 0.857 gives 85.7, which rounds to 86.
   */
  @SerializedName("compress")
  public int compress;

  @Override
  public void parseJson(JsonObject jsonObject) {
    super.parseJson(jsonObject);

    // valueOf throws for a name that matches no CameraMode constant.
    camera_mode = CameraMode.valueOf(jsonObject.get("camera_mode").getAsString());

    number_of_images = jsonObject.get("number_of_images").getAsInt();

    url_request = jsonObject.get("url_request").getAsString();

    // Compress arrives as a fraction and is stored as a percentage, e.g. 0.5 becomes 50. The value
    // is rounded to the nearest whole percentage.
    compress = Math.round(jsonObject.get("compress").getAsFloat() * 100);

    // get returns null for an absent key, and isJsonNull then fails on it, so these keys must be
    // sent even when their value is null.
    if (!jsonObject.get("preview_resolution_width").isJsonNull()) {
      preview_resolution_width = jsonObject.get("preview_resolution_width").getAsInt();
    }
    if (!jsonObject.get("preview_resolution_height").isJsonNull()) {
      preview_resolution_height = jsonObject.get("preview_resolution_height").getAsInt();
    }
    if (!jsonObject.get("scale_down_resolution_width").isJsonNull()) {
      scale_down_resolution_width = jsonObject.get("scale_down_resolution_width").getAsInt();
    }
    if (!jsonObject.get("scale_down_resolution_height").isJsonNull()) {
      scale_down_resolution_height = jsonObject.get("scale_down_resolution_height").getAsInt();
    }
    if (!jsonObject.get("crop_mode").isJsonNull()) {
      crop_mode = jsonObject.get("crop_mode").getAsString();
    }
  }
}
