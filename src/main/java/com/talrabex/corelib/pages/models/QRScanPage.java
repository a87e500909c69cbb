package com.talrabex.corelib.pages.models;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talrabex.corelib.actions.ActionAdapter;
import com.talrabex.corelib.actions.BaseAction;
import com.talrabex.corelib.pages.GlassesonPage;

/**
 * Page that scans a QR code, sends it to the request path and runs the given actions when the
 * camera is ready. The texts shown around the scanner are optional.
 */
public class QRScanPage extends GlassesonPage {
    public String requestUrlPath;
    public BaseAction[] actions;
    public String alternativeTitle;
    public String verboseTitle;
    public String mainBody;
    public String secondaryBody;
    public String buttonText;
    public String qrImage;

    public String getRequestUrlPath() {
        return requestUrlPath;
    }

    public BaseAction[] getActions() {
        return actions;
    }

    public String getAlternativeTitle() {
        return alternativeTitle;
    }

    public String getVerboseTitle() {
        return verboseTitle;
    }

    public String getMainBody() {
        return mainBody;
    }

    public String getSecondaryBody() {
        return secondaryBody;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getQrImage() {
        return qrImage;
    }

    @Override
    public void parseJson(JsonObject jsonObject) {
        super.parseJson(jsonObject);
        setId(String.valueOf(jsonObject.get("id")));

        // "url_request" and "actions" are required.
        this.requestUrlPath = jsonObject.get("url_request").getAsString();
        this.actions = (new ActionAdapter()).parseToBaseActionArray(jsonObject.get("actions").getAsJsonArray());

        this.alternativeTitle = optString(jsonObject, "alternativeTitle");
        this.verboseTitle = optString(jsonObject, "verboseTitle");
        this.mainBody = optString(jsonObject, "mainBody");
        this.secondaryBody = optString(jsonObject, "secondaryBody");
        this.buttonText = optString(jsonObject, "buttonText");
        this.qrImage = optString(jsonObject, "qrImage");
    }

    /**
     * Null when the key is absent or JSON null.
     */
    private static String optString(JsonObject jsonObject, String key) {
        JsonElement element = jsonObject.get(key);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }
}
