/*
 * Keeps the full prescription object from the action JSON and copies seven of its members into a
 * second, smaller object.
 */
package com.melriro.core.actions.models;

import com.google.gson.JsonObject;
import com.melriro.core.actions.BaseAction;

public class PublishPrescriptionAction extends BaseAction {

    public JsonObject prescriptionObjectFull;
    public JsonObject prescriptionObject = new JsonObject();

    @Override
    public void parseJson(JsonObject actionObject) {
        super.parseJson(actionObject);
        // A JSON null prescription leaves prescriptionObjectFull null and prescriptionObject
        // empty.
        if(!actionObject.get("prescription").isJsonNull()) {
            prescriptionObjectFull = actionObject.get("prescription").getAsJsonObject();

            if(prescriptionObjectFull != null) {
                // Gson's add stores JsonNull for a null value, so a member missing from the full
                // object appears as JSON null in the smaller one instead of being left out.
                prescriptionObject.add("l_sph", prescriptionObjectFull.get("l_sph"));
                prescriptionObject.add("l_cyl", prescriptionObjectFull.get("l_cyl"));
                prescriptionObject.add("l_axis", prescriptionObjectFull.get("l_axis"));
                prescriptionObject.add("r_sph", prescriptionObjectFull.get("r_sph"));
                prescriptionObject.add("r_cyl", prescriptionObjectFull.get("r_cyl"));
                prescriptionObject.add("r_axis", prescriptionObjectFull.get("r_axis"));
                prescriptionObject.add("pd", prescriptionObjectFull.get("pd"));
            }
        }
    }

}
