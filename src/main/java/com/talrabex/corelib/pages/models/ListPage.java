/*
 * Describes a list screen reported as a web page; parseJson lets the base class read the JSON and
 * then only sets the base id from the raw "id" element.
 */
package com.talrabex.corelib.pages.models;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.talrabex.corelib.pages.GlassesonPage;
import com.talrabex.corelib.pages.entities.ButtonModel;
import com.talrabex.corelib.pages.resources.GlassesonResourceSound;
import com.talrabex.corelib.sdk.analytics.models.MixpanelEvent;

import java.util.ArrayList;

public class ListPage extends GlassesonPage {
    /**
     * parseJson sets none of these annotated fields; they keep their defaults unless Gson fills
     * them through these serialized names.
     */
    @SerializedName("id")
    public String id;
    @SerializedName("title")
    public String title;
    @SerializedName("message")
    public String message;
    @SerializedName("button")
    public ButtonModel button;
    @SerializedName("mixpanelEvent")
    public MixpanelEvent mixpanelEvent;

    public ArrayList<GlassesonResourceSound> soundResources = new ArrayList<>();

    @Override
    public void parseJson(JsonObject json) {
        super.parseJson(json);
        this.setId(String.valueOf(json.get("id")));
    }

    @Override
    public boolean isWebPage() {
        return true;
    }
}
