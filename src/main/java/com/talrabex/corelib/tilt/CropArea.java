/*
 * Holds a crop rectangle for tilt frames as an origin plus a width and height, built either from a
 * Gson JsonObject or from four ints.
 */
package com.talrabex.corelib.tilt;

import com.google.gson.JsonObject;

public class CropArea {
    public int origin_X;
    public int origin_Y;
    public int width;
    public int height;

    /**
     * All four keys must be present: Gson returns null for a missing key, and getAsInt on that
     * null throws NullPointerException.
     */
    public CropArea(JsonObject jsonCropArea) {
        origin_X = jsonCropArea.get("origin_X").getAsInt();
        origin_Y = jsonCropArea.get("origin_Y").getAsInt();
        width = jsonCropArea.get("width").getAsInt();
        height = jsonCropArea.get("height").getAsInt();

    }

    public CropArea(int originX, int originY, int width, int height) {
        this.origin_X = originX;
        this.origin_Y = originY;
        this.width = width;
        this.height = height;
    }
}
