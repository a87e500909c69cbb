/*
 * Copies these values out of the action JSON: prescription values for each eye, glasses distance
 * and angle, phone and required distances, and an in-range flag. Every key must be present, but
 * each may be JSON null, which leaves that field at its default: null for strings, 0 for ints,
 * false for the flag.
 */
package com.talrabex.corelib.actions.models;

import com.google.gson.JsonObject;
import com.talrabex.corelib.actions.BaseAction;

public class ShowPrescriptionOnVerifyAction extends BaseAction {

    /**
     * Eye values are kept as text; getAsString returns a JSON number such as -1.25 as its string
     * form and takes a JSON string as it is.
     */
    public String l_sph;
    public String l_cyl;
    public String l_axis;

    public String r_sph;
    public String r_cyl;
    public String r_axis;

    /**
     * These are also kept as text, read the same way as the eye values.
     */
    public String glasses_distance;
    public String glasses_angle;

    /**
     * Whole numbers read with getAsInt; they stay 0 when the JSON value is null.
     */
    public int phone_distance;
    public int required_distance;

    /**
     * Stays false when the JSON value is null.
     */
    public boolean is_distance_in_range;

    @Override
    public void parseJson(JsonObject actionObject) {

        super.parseJson(actionObject);
        if(!actionObject.get("l_sph").isJsonNull()) {
            l_sph = actionObject.get("l_sph").getAsString();
        }

        if(!actionObject.get("l_cyl").isJsonNull()) {
            l_cyl = actionObject.get("l_cyl").getAsString();

        }

        if(!actionObject.get("l_axis").isJsonNull()) {
            l_axis = actionObject.get("l_axis").getAsString();

        }

        if(!actionObject.get("r_sph").isJsonNull()) {
            r_sph = actionObject.get("r_sph").getAsString();

        }

        if(!actionObject.get("r_cyl").isJsonNull()) {
            r_cyl = actionObject.get("r_cyl").getAsString();

        }

        if(!actionObject.get("r_axis").isJsonNull()) {
            r_axis = actionObject.get("r_axis").getAsString();

        }

        if(!actionObject.get("glasses_distance").isJsonNull()) {
            glasses_distance = actionObject.get("glasses_distance").getAsString();

        }

        if(!actionObject.get("glasses_angle").isJsonNull()) {
            glasses_angle = actionObject.get("glasses_angle").getAsString();

        }

        if(!actionObject.get("phone_distance").isJsonNull()) {
            phone_distance = actionObject.get("phone_distance").getAsInt();

        }

        if(!actionObject.get("required_distance").isJsonNull()) {
            required_distance = actionObject.get("required_distance").getAsInt();

        }

        if(!actionObject.get("is_distance_in_range").isJsonNull()) {
            is_distance_in_range = actionObject.get("is_distance_in_range").getAsBoolean();
        }
    }
}
