/*
 * PD alert page that sets its id. When a non-null prescription object is present, it keeps that
 * object whole plus a two-key copy with pd and isPdOutOfRange; otherwise both stay null.
 */
package com.melriro.core.pages.models;

import com.google.gson.JsonObject;
import com.melriro.core.pages.GlassesonPage;
import com.melriro.core.sdk.analytics.mixpanel.MixpanelEvent;

public class PrescriptionPdAlertPage extends GlassesonPage {
    public MixpanelEvent 	mixpanelEvent;
    public JsonObject 		prescriptionObjectFull;
    public JsonObject 		prescriptionObject;

    public void parseJson(JsonObject jsonObject) {
        super.parseJson(jsonObject);
        setId(String.valueOf(jsonObject.get("id")));

        // A missing "prescription" key is tolerated here, because the null result of get is
        // checked before isJsonNull.
        if (jsonObject.get("prescription") != null && !jsonObject.get("prescription").isJsonNull()) {
            this.prescriptionObjectFull = jsonObject.get("prescription").getAsJsonObject();
            if (this.prescriptionObjectFull != null) {
                this.prescriptionObject = new JsonObject();
                this.prescriptionObject.add("pd", prescriptionObjectFull.get("pd"));
                this.prescriptionObject.add("isPdOutOfRange", prescriptionObjectFull.get("is_pd_oor"));
            }
        }
    }

    @Override
    public boolean isWebPage() {
        return true;
    }

}
