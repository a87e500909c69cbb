/*
 * Carries a focus point and size in pixels read from the required keys focus_x, focus_y and
 * focus_size.
 */
package com.talrabex.corelib.actions.models;

import android.graphics.Rect;

import com.google.gson.JsonObject;
import com.talrabex.corelib.actions.BaseAction;

public class ChangeFocusToFocusAreaAction extends BaseAction {

    public int focusXPixel;
    public int focusYPixel;
    public int focusSize;
    /**
     * Not filled by parseJson, so it stays null unless assigned directly.
     */
    public Rect lastFrameCropRectInPixels;

    @Override
    public void parseJson(JsonObject data) {
        super.parseJson(data);
        focusXPixel = data.get("focus_x").getAsInt();
        focusYPixel = data.get("focus_y").getAsInt();
        focusSize = data.get("focus_size").getAsInt();
    }
}
