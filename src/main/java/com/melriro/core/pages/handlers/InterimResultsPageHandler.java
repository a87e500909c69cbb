/*
 * Opens the interim results screen. The page's prescription and table-resource JSON objects are
 * turned into Prescription and PrescriptionTableResources with Gson. They are then combined with
 * the page titles and analytics event into PrescriptionPageParameters for UIManager.
 */
package com.melriro.core.pages.handlers;

import android.app.Activity;

import com.google.gson.Gson;
import com.melriro.core.api.entities.Prescription;
import com.melriro.core.pages.IPageHandler;
import com.melriro.core.pages.entities.PrescriptionPageParameters;
import com.melriro.core.pages.entities.PrescriptionTableResources;
import com.melriro.core.pages.models.InterimResultsPage;
import com.melriro.core.ui.UIManager;

public class InterimResultsPageHandler implements IPageHandler<InterimResultsPage> {

    @Override
    public void handle(Activity activity, InterimResultsPage interimResultsPage) {

        // Each object is converted to a string and parsed back, so JSON field names must match the
        // target class for Gson to fill them; a null object here throws a NullPointerException.
        Prescription prescription = new Gson().fromJson(interimResultsPage.getPrescriptionObject().toString(), Prescription.class);

        PrescriptionTableResources prescriptionTableResources = new Gson().fromJson(interimResultsPage.getPrescriptionTableResourcesObject().toString(), PrescriptionTableResources.class);

        // This uses the constructor without a prescription type, which the final results handler
        // does pass.
        PrescriptionPageParameters prescriptionTableParameters = new PrescriptionPageParameters(interimResultsPage.getMainTitle(),
                interimResultsPage.getSubTitle(),
                prescription,
                prescriptionTableResources,
                interimResultsPage.getMixpanelEvent());

        UIManager.getInstance().showInterimResultActivity(activity, prescriptionTableParameters);
    }
}
