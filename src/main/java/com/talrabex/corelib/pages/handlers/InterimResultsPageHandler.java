/*
 * Shows the interim results screen. It turns the page's prescription and table-resource JSON
 * objects into typed objects through the shared Gson instance, then passes them with the titles
 * and analytics event to UIManager.
 */
package com.talrabex.corelib.pages.handlers;

import android.app.Activity;

import com.talrabex.corelib.jsExpression.GsonManager;
import com.talrabex.corelib.pages.IPageHandler;
import com.talrabex.corelib.pages.entities.PrescriptionPageParameters;
import com.talrabex.corelib.pages.entities.PrescriptionTableResources;
import com.talrabex.corelib.pages.models.InterimResultsPage;
import com.talrabex.corelib.sdk.api.entities.Prescription;
import com.talrabex.corelib.ui.managers.UIManager;

public class InterimResultsPageHandler implements IPageHandler<InterimResultsPage> {

    @Override
    public void handle(Activity activity, InterimResultsPage page) {
        // Both objects are serialised with toString and parsed back with Gson, so each getter must
        // return non-null. A field that does not match the target class is left at its default.
        Prescription prescription = GsonManager.getInstance().getGson().fromJson(page.getPrescriptionObject().toString(), Prescription.class);
        PrescriptionTableResources prescriptionTableResources = GsonManager.getInstance().getGson().fromJson(page.getPrescriptionTableResourcesObject().toString(), PrescriptionTableResources.class);

        // This five-argument constructor takes no prescription type, unlike the one in
        // PrescriptionPageHandler.
        PrescriptionPageParameters parameters = new PrescriptionPageParameters(
                page.getMainTitle(),
                page.getSubTitle(),
                prescription,
                prescriptionTableResources,
                page.getMixpanelEvent()
        );

        UIManager.getInstance().showInterimResultActivity(activity, parameters);
    }
}
