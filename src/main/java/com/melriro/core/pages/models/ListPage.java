/*
 * List page model whose parseJson adds only the page id to what the base page parses, and which
 * reports itself as a web page.
 */
package com.melriro.core.pages.models;

import com.google.gson.JsonObject;
import com.melriro.core.GlassesonResourceSound;
import com.melriro.core.pages.GlassesonPage;
import com.melriro.core.pages.entities.ButtonModel;
import com.melriro.core.sdk.analytics.mixpanel.MixpanelEvent;

import java.util.ArrayList;

public class ListPage extends GlassesonPage {
    public String                                   id;
    public ButtonModel                              button;
    public ArrayList<GlassesonResourceSound>        soundResources = new ArrayList<>();
    public String title;
    public String message;
    public MixpanelEvent mixpanelEvent;

    public void parseJson(JsonObject jsonObject) {
        super.parseJson(jsonObject);
        // The id is the JSON text of the element, so a string id keeps its quotes and a missing
        // key gives "null".
        setId(String.valueOf(jsonObject.get("id")));
    }


    @Override
    public boolean isWebPage() {
        return true;
    }

}
