/*
 * Builds a prescription summary page from JSON. Titles come first. Then, when a prescription view
 * with a non-null prescription exists, it reads the full prescription, the table resources and the
 * type, plus a reduced copy holding only the eye values, PD and two PD flags. The id is read last,
 * so a failure earlier leaves it unset. Getters return the parsed parts, and the page reports
 * itself as a web page.
 */
package com.melriro.core.pages.models;

import com.google.gson.JsonObject;
import com.melriro.core.pages.GlassesonPage;
import com.melriro.core.pages.IGlassesonPage;
import com.melriro.core.pages.entities.PrescriptionType;
import com.melriro.core.sdk.analytics.mixpanel.MixpanelEvent;

public class PrescriptionPage extends GlassesonPage implements IGlassesonPage {
    private String          id;
    private String          mainTitle;
    private String          subTitle;
    private JsonObject      prescriptionObjectFull;
    /**
     * Created empty up front, so getPrescriptionObject never returns null, only an empty object
     * when no prescription was parsed.
     */
    private JsonObject      prescriptionObject = new JsonObject();
    private PrescriptionType prescriptionType;
    private MixpanelEvent   mixpanelEvent;
    private JsonObject      prescriptionTableResourcesObject;


    public PrescriptionPage() {
    }

    public String getId(){
        return this.id;
    }

    public String getMainTitle() {
        return this.mainTitle;
    }

    public String getSubTitle() {
        return this.subTitle;
    }

    public MixpanelEvent getMixpanelEvent() {
        return this.mixpanelEvent;
    }

    public JsonObject getPrescriptionObjectFull() {
        return this.prescriptionObjectFull;
    }

    public JsonObject getPrescriptionObject() {
        return this.prescriptionObject;
    }

    public PrescriptionType getPrescriptionType() {
        return this.prescriptionType;
    }

    public JsonObject getPrescriptionTableResourcesObject() {
        return this.prescriptionTableResourcesObject;

    }


    @Override
    public boolean isWebPage() {
        return true;
    }

    public void parseJson(JsonObject jsonObject){
        super.parseJson(jsonObject);

        this.mainTitle = jsonObject.get("mainTitle").getAsString();
        // The JSON "title" becomes subTitle, beside the separate "mainTitle"; both keys must be
        // present with string values.
        this.subTitle = jsonObject.get("title").getAsString();
        // The prescription_view key must exist, and when it is an object its prescription key must
        // exist too; tableResources and type are then also required.
        if(!jsonObject.get("prescription_view").isJsonNull() && !jsonObject.get("prescription_view").getAsJsonObject().get("prescription").isJsonNull()) {
            prescriptionObjectFull = jsonObject.get("prescription_view").getAsJsonObject().get("prescription").getAsJsonObject();
            prescriptionTableResourcesObject = jsonObject.get("prescription_view").getAsJsonObject().get("tableResources").getAsJsonObject();
            prescriptionType = PrescriptionType.typeFromString(jsonObject.get("prescription_view").getAsJsonObject().get("type").getAsString());

            if (prescriptionObjectFull != null) {
                // Copies nine fields into the reduced object, renaming is_pd_oor and
                // is_pd_session_timedout to camel case. JsonObject.add stores a key missing from
                // the source as JSON null, so the reduced object always has all nine keys.
                prescriptionObject.add("l_sph", prescriptionObjectFull.get("l_sph"));
                prescriptionObject.add("l_cyl", prescriptionObjectFull.get("l_cyl"));
                prescriptionObject.add("l_axis", prescriptionObjectFull.get("l_axis"));
                prescriptionObject.add("r_sph", prescriptionObjectFull.get("r_sph"));
                prescriptionObject.add("r_cyl", prescriptionObjectFull.get("r_cyl"));
                prescriptionObject.add("r_axis", prescriptionObjectFull.get("r_axis"));
                prescriptionObject.add("pd", prescriptionObjectFull.get("pd"));
                prescriptionObject.add("isPdOutOfRange", prescriptionObjectFull.get("is_pd_oor"));
                prescriptionObject.add("isPdSessionTimedOut", prescriptionObjectFull.get("is_pd_session_timedout"));
            }
        }

        this.id = String.valueOf(jsonObject.get("id"));
        setId(this.id);
    }

}
