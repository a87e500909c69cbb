/*
 * Holds a web view link and an optional title, read after the base fields; webMode keeps its
 * DIALOG default.
 */
package com.melriro.core.actions.models;

import com.google.gson.JsonObject;
import com.melriro.core.actions.BaseAction;
import com.melriro.core.webview.WebViewMode;

public class OpenWebviewWithFullPathAction extends BaseAction {

    public WebViewMode webMode = WebViewMode.DIALOG;

    public String link;
    public String title;

    @Override
    public void parseJson(JsonObject actionObject){
        super.parseJson(actionObject);
        link = actionObject.get("link").getAsString();
        // A JSON null title leaves title null, but the key itself must exist, since get returns
        // null for an absent key.
        if(!actionObject.get("title").isJsonNull()) {
            title = actionObject.get("title").getAsString();
        }
    }
}
