/*
 * QR scan page holding the request path from "url_request" and the actions parsed by
 * ActionAdapter; both keys are required.
 */
package com.melriro.core.pages.models;

import com.google.gson.JsonObject;
import com.melriro.core.actions.ActionAdapter;
import com.melriro.core.actions.BaseAction;
import com.melriro.core.pages.GlassesonPage;

public class QRScanPage extends GlassesonPage {
    public String                                   requestUrlPath;
    public BaseAction[]                             actions;

    public void parseJson(JsonObject jsonObject){
        super.parseJson(jsonObject);

        this.requestUrlPath = jsonObject.get("url_request").getAsString();
        // The actions value must be a JSON array; any other value makes getAsJsonArray throw.
        this.actions = (new ActionAdapter()).parseToBaseActionArray(jsonObject.get("actions").getAsJsonArray());
    }

}
