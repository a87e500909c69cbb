/*
 * Reads the PD part of a prescription for an alert reported as a web page: when "prescription" is
 * present and not JSON null, it keeps the object whole and builds a smaller one holding only "pd"
 * and "isPdOutOfRange", the latter copied from "is_pd_oor".
 */
package com.talrabex.corelib.pages.models;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.talrabex.corelib.pages.GlassesonPage;
import com.talrabex.corelib.sdk.analytics.models.MixpanelEvent;

public class PrescriptionPdAlertPage extends GlassesonPage {
    //region Properties

    @SerializedName("prescription")
    public JsonObject prescriptionObjectFull;
    @SerializedName("mixpanelEvent")
    public MixpanelEvent mixpanelEvent;

    /**
     * Unlike the full object this one has no serialized name, and it stays null when the
     * prescription is missing or JSON null.
     */
    public JsonObject prescriptionObject;
    //endregion

    //region Overrided Methods
    @Override
    public void parseJson(JsonObject json) {
        super.parseJson(json);
        this.setId(String.valueOf(json.get("id")));

        if (json.get("prescription") != null && !json.get("prescription").isJsonNull()) {
            this.prescriptionObjectFull = json.get("prescription").getAsJsonObject();

            if (prescriptionObjectFull != null) {
                prescriptionObject = new JsonObject();
                prescriptionObject.add("pd", prescriptionObjectFull.get("pd"));
                prescriptionObject.add("isPdOutOfRange", prescriptionObjectFull.get("is_pd_oor"));
            }
        }
    }

    @Override
    public boolean isWebPage() {
        return true;
    }
    //endregion
}
