/*
 * Base page model holding shared display fields, which the constructor sets to defaults and
 * parseJson overwrites from a Gson object. isWebPage returns false unless a subclass overrides it.
 */
package com.talrabex.corelib.pages;

import com.google.gson.JsonObject;
import com.talrabex.corelib.ui.utils.HamburgerColorEnum;

import org.json.JSONObject;

public abstract class GlassesonPage implements IGlassesonPage {

    private String id;

    public GlassesonPageType type;

    public String webStage;
    public JsonObject jsonObject;
    public String headerTitle;
    public String mixpanelStep;

    public int hamburgerColor;


    @Override
    public GlassesonPageType getType() {
        return type;
    }

    @Override
    public boolean isWebPage() {
        return false;
    }


    public GlassesonPage() {
        this.webStage = null;
        // This value stays in place when the JSON gives hamburgerIconColor as null.
        this.hamburgerColor = -16777216;
    }
    public JSONObject properties;

    /**
     * All six keys must be present, because Gson's get returns null for an absent key and calling
     * isJsonNull on that would throw. A JSON null keeps the field's current value.
     */
    public void parseJson(JsonObject jsonObject){

        this.jsonObject = jsonObject;
        if (!jsonObject.get("webStage").isJsonNull()) {
            this.webStage = jsonObject.get("webStage").getAsString();
        }

        if (!jsonObject.get("headerTitle").isJsonNull()) {
            this.headerTitle = jsonObject.get("headerTitle").getAsString();
        }

        if (!jsonObject.get("mixpanelStep").isJsonNull()) {
            this.mixpanelStep = jsonObject.get("mixpanelStep").getAsString();
        }

        if (!jsonObject.get("hamburgerIconColor").isJsonNull()) {
            // The string must match a HamburgerColorEnum constant name exactly, or valueOf throws
            // IllegalArgumentException.
            HamburgerColorEnum hamburger = HamburgerColorEnum.valueOf(jsonObject.get("hamburgerIconColor").getAsString());
            this.hamburgerColor = hamburger.getColor();
        }

        if (!jsonObject.get("scanner_rect_width").isJsonNull()) {
            this.scanner_rect_width  = jsonObject.get("scanner_rect_width").getAsInt();
        }

        if (!jsonObject.get("scanner_rect_height").isJsonNull()) {
            this.scanner_rect_height  = jsonObject.get("scanner_rect_height").getAsInt();
        }
    }


    public int scanner_rect_width;
    public int scanner_rect_height;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
