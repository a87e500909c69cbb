/*
 * Holds a prescription screen: two titles, an analytics event, the full prescription object, a
 * reduced copy of it, its type and its table resources. parseJson reads both titles, then, only
 * when "prescription_view" and its "prescription" are both non-null, keeps the full prescription,
 * the table resources and the parsed type, and copies nine values into the reduced object under
 * the names the page uses. The id is set last, both through the base setter and in this class's
 * own field, which getId returns.
 */
package com.talrabex.corelib.pages.models;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.talrabex.corelib.pages.GlassesonPage;
import com.talrabex.corelib.pages.IGlassesonPage;
import com.talrabex.corelib.pages.entities.PrescriptionType;
import com.talrabex.corelib.sdk.analytics.models.MixpanelEvent;

public class PrescriptionPage extends GlassesonPage implements IGlassesonPage {
    //region Properties

    @SerializedName("id")
    private String id;
    @SerializedName("mainTitle")
    private String mainTitle;
    @SerializedName("title")
    private String subTitle;
    @SerializedName("mixpanelEvent")
    private MixpanelEvent mixpanelEvent;
    @SerializedName("prescription")
    private JsonObject prescriptionObjectFull;

    /**
     * Created up front, so getPrescriptionObject never returns null; it stays empty when no
     * prescription is given.
     */
    private JsonObject prescriptionObject = new JsonObject();

    public PrescriptionType getPrescriptionType() {
        return prescriptionType;
    }

    /**
     * Stays null when the prescription view or its prescription is JSON null.
     */
    private PrescriptionType prescriptionType;
    @SerializedName("tableResources")
    private JsonObject prescriptionTableResourcesObject;
    //endregion

    //region Overrided Methods

    @Override
    public String getId() {
        return this.id;
    }

    public String getMainTitle() {
        return mainTitle;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public MixpanelEvent getMixpanelEvent() {
        return mixpanelEvent;
    }

    public JsonObject getPrescriptionObjectFull() {
        return prescriptionObjectFull;
    }

    public JsonObject getPrescriptionObject() {
        return prescriptionObject;
    }

    @Override
    public void parseJson(JsonObject json) {
        super.parseJson(json);
        // Both titles must be present strings; a missing key or a JSON null here throws.
        this.mainTitle = json.get("mainTitle").getAsString();
        this.subTitle = json.get("title").getAsString();

        if (! json.get("prescription_view").isJsonNull()) {
            JsonObject prescription_view = json.get("prescription_view").getAsJsonObject();
            if (! prescription_view.get("prescription").isJsonNull()) {
                this.prescriptionObjectFull = json.get("prescription_view").getAsJsonObject()
                        .get("prescription").getAsJsonObject();

                // Once a prescription is present, "tableResources" must be an object and "type" a
                // string, or parsing throws.
                this.prescriptionTableResourcesObject = json.get("prescription_view").getAsJsonObject()
                        .get("tableResources").getAsJsonObject();

                this.prescriptionType = PrescriptionType.typeFromString(
                        json.get("prescription_view").getAsJsonObject()
                                .get("type").getAsString());

                if (this.prescriptionObjectFull != null) {
                    // JsonObject.add stores JSON null for a missing source key, so all nine keys
                    // exist after this block; for example "pd" holds JSON null when the
                    // prescription lacks it.
                    prescriptionObject.add("l_sph", prescriptionObjectFull.get("l_sph"));
                    prescriptionObject.add("l_cyl", prescriptionObjectFull.get("l_cyl"));
                    prescriptionObject.add("l_axis", prescriptionObjectFull.get("l_axis"));
                    prescriptionObject.add("r_sph", prescriptionObjectFull.get("r_sph"));
                    prescriptionObject.add("r_cyl", prescriptionObjectFull.get("r_cyl"));
                    prescriptionObject.add("r_axis", prescriptionObjectFull.get("r_axis"));
                    prescriptionObject.add("pd", prescriptionObjectFull.get("pd"));
                    // Only these two keys are renamed: "is_pd_oor" becomes "isPdOutOfRange" and
                    // "is_pd_session_timedout" becomes "isPdSessionTimedOut".
                    prescriptionObject.add("isPdOutOfRange", prescriptionObjectFull.get("is_pd_oor"));
                    prescriptionObject.add("isPdSessionTimedOut", prescriptionObjectFull.get("is_pd_session_timedout"));
                }
            }
        }

        // Runs after the prescription block, so an exception above leaves the id unset.
        setId(String.valueOf(json.get("id")));
        this.id = String.valueOf(json.get("id"));
    }

    @Override
    public boolean isWebPage() {
        return true;
    }
    //endregion

    //region Public Methods
    public JsonObject getPrescriptionTableResourcesObject() {
        return prescriptionTableResourcesObject;
    }
    //endregion
}
