/*
 * Turns the action's prescription object into a Prescription by writing it out as text and parsing
 * that with Gson, then hands it to the SDK listener's onResults.
 */
package com.melriro.core.actions.handlers;

import android.app.Activity;

import com.google.gson.Gson;
import com.melriro.core.GlassesOnSDK;
import com.melriro.core.actions.IActionHandler;
import com.melriro.core.actions.models.PublishPrescriptionAction;
import com.melriro.core.api.entities.Prescription;

public class PublishPrescriptionActionHandler implements IActionHandler<PublishPrescriptionAction> {
    @Override
    public void handle(Activity activity, PublishPrescriptionAction action) {
        Prescription prescription = new Gson().fromJson(action.prescriptionObject.toString(), Prescription.class);
        // With no listener registered, the parsed prescription is dropped.
        if (GlassesOnSDK.get(activity.getApplicationContext()).getGlassesOnSdkListener() != null) {
            GlassesOnSDK.get(activity.getApplicationContext()).getGlassesOnSdkListener().onResults(prescription);
        }
    }
}
