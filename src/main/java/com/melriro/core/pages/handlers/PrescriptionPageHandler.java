/*
 * Delivers the final prescription. Both JSON objects are parsed with Gson, and the prescription
 * goes to the SDK listener's onResults when a listener is set. The results activity opens only
 * when the stored display-result-page preference is on. The listener is notified either way, so a
 * host that hides the result page still receives the prescription. The table resources are parsed
 * even when the page will not be shown.
 */
package com.melriro.core.pages.handlers;

import android.app.Activity;

import com.google.gson.Gson;
import com.melriro.core.GlassesOnSDK;
import com.melriro.core.api.entities.Prescription;
import com.melriro.core.pages.IPageHandler;
import com.melriro.core.pages.entities.PrescriptionPageParameters;
import com.melriro.core.pages.entities.PrescriptionTableResources;
import com.melriro.core.pages.models.PrescriptionPage;
import com.melriro.core.sdk.preferences.Preferences;
import com.melriro.core.ui.UIManager;

public class PrescriptionPageHandler implements IPageHandler<PrescriptionPage> {

    @Override
    public void handle(Activity activity, PrescriptionPage prescriptionPage) {

        Prescription prescription = new Gson().fromJson(prescriptionPage.getPrescriptionObject().toString(), Prescription.class);

        PrescriptionTableResources prescriptionTableResources = new Gson().fromJson(prescriptionPage.getPrescriptionTableResourcesObject().toString(), PrescriptionTableResources.class);

        // With no listener registered, the prescription is simply not reported and handling goes
        // on to the preference check.
        if (GlassesOnSDK.get(activity.getApplicationContext()).getGlassesOnSdkListener() != null)
            GlassesOnSDK.get(activity.getApplicationContext()).getGlassesOnSdkListener().onResults(prescription);

        if (Preferences.getInstance(activity.getApplicationContext()).isDisplayResultPage()) {
            // Unlike the interim screen, these parameters also carry the page's prescription type.
            PrescriptionPageParameters prescriptionTableParameters = new PrescriptionPageParameters(prescriptionPage.getMainTitle(),
                    prescriptionPage.getSubTitle(),
                    prescription,
                    prescriptionTableResources,
                    prescriptionPage.getMixpanelEvent(), prescriptionPage.getPrescriptionType());
            UIManager.getInstance().showResultActivity(activity, prescriptionTableParameters);
        }
    }

}
