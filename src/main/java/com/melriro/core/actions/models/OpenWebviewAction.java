/*
 * Holds the link and title for a web view action, read after the base fields; webMode keeps its
 * DIALOG default because parseJson never sets it.
 */
package com.melriro.core.actions.models;

import com.google.gson.JsonObject;
import com.melriro.core.actions.BaseAction;
import com.melriro.core.webview.WebViewMode;

public class OpenWebviewAction extends BaseAction {

    public WebViewMode webMode = WebViewMode.DIALOG;

    public String link;
    public String title;

    @Override
    public void parseJson(JsonObject actionObject){
        super.parseJson(actionObject);
        // Both keys must be present and hold strings; get returns null for an absent key, and the
        // chained call then fails.
        link = actionObject.get("link").getAsString();
        title = actionObject.get("title").getAsString();
    }
}
