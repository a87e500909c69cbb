/*
 * Builds an interim results page from JSON much like a prescription page. It reads an optional
 * main title and subtitle. Then, when a prescription view holds a non-null prescription, it reads
 * the full prescription, its table resources and a reduced copy of the eye values and PD fields.
 * The id is read last. Getters return the parsed parts, and the page reports itself as a web page.
 */
package com.talrabex.corelib.pages.models;

import com.google.gson.JsonObject;
import com.talrabex.corelib.pages.GlassesonPage;
import com.talrabex.corelib.pages.IGlassesonPage;
import com.talrabex.corelib.sdk.analytics.models.MixpanelEvent;

public class InterimResultsPage extends GlassesonPage implements IGlassesonPage {
    private String              id;
    private String              mainTitle;
    private String              subTitle;
    private JsonObject          prescriptionObjectFull;
    /**
     * Created empty up front, so its getter returns an empty object rather than null when no
     * prescription is parsed.
     */
    private JsonObject          prescriptionObject=new JsonObject();
    private MixpanelEvent       mixpanelEvent;
    private JsonObject          prescriptionTableResourcesObject;


    public InterimResultsPage() {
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

    public JsonObject getPrescriptionTableResourcesObject() {
        return this.prescriptionTableResourcesObject;

    }


    @Override
    public boolean isWebPage() {
        return true;
    }

    public void parseJson(JsonObject jsonObject){
        super.parseJson(jsonObject);

        // Titles are skipped when JSON null, which leaves those fields null, but their keys must
        // exist.
        if(!jsonObject.get("mainTitle").isJsonNull()) {
            this.mainTitle = jsonObject.get("mainTitle").getAsString();
        }
        if(!jsonObject.get("title").isJsonNull()) {
            this.subTitle = jsonObject.get("title").getAsString();
        }
        // prescription_view must exist, and when it is an object, so must its prescription key;
        // tableResources is then required too.
        if(!jsonObject.get("prescription_view").isJsonNull() && !jsonObject.get("prescription_view").getAsJsonObject().get("prescription").isJsonNull()) {
            prescriptionObjectFull = jsonObject.get("prescription_view").getAsJsonObject().get("prescription").getAsJsonObject();
            prescriptionTableResourcesObject = jsonObject.get("prescription_view").getAsJsonObject().get("tableResources").getAsJsonObject();

            if (prescriptionObjectFull != null) {
                // Copies eight fields, renaming is_pd_oor to isPdOutOfRange; JsonObject.add stores
                // any key missing from the source as JSON null.
                prescriptionObject.add("l_sph", prescriptionObjectFull.get("l_sph"));
                prescriptionObject.add("l_cyl", prescriptionObjectFull.get("l_cyl"));
                prescriptionObject.add("l_axis", prescriptionObjectFull.get("l_axis"));
                prescriptionObject.add("r_sph", prescriptionObjectFull.get("r_sph"));
                prescriptionObject.add("r_cyl", prescriptionObjectFull.get("r_cyl"));
                prescriptionObject.add("r_axis", prescriptionObjectFull.get("r_axis"));
                prescriptionObject.add("pd", prescriptionObjectFull.get("pd"));
                prescriptionObject.add("isPdOutOfRange", prescriptionObjectFull.get("is_pd_oor"));
            }
        }

        this.id = String.valueOf(jsonObject.get("id"));
        setId(this.id);
    }

}
