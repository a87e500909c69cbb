/*
 * Wraps the JSON object returned by the mobile init request and names its top-level sections,
 * which MobileInitService uses as keys to route each section to its handler.
 */
package com.melriro.core.server.mobileinit;

import org.json.JSONObject;

public class MobileInitResponse {


    public static final String ELEMENT_CAMPAIGN_PROPERTIES = "campagin-properties";
    public static final String ELEMENT_MOBILE_SETTINGS = "mobile-settings";
    public static final String ELEMENT_FLOWS = "flows";
    public static final String ELEMENT_ASSETS = "assets";
    public static final String ELEMENT_MENU_ACTIONS = "menu-actions";
    public static final String ELEMENT_FIRST_FLOW_ACTIONS = "first-flow-actions";
    public static final String ELEMENT_DEVICE_SUPPORTED = "is-device-supported-per-flow";

    /**
     * Null until set. The service calls get on it during a successful callback, so it must be set
     * before that callback is delivered.
     */
    private JSONObject jsonObject;

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

}
