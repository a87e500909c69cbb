package com.talrabex.corelib.pages.handlers;

import android.app.Activity;

import com.talrabex.corelib.jsExpression.GsonManager;
import com.talrabex.corelib.pages.IPageHandler;
import com.talrabex.corelib.pages.models.PrescriptionPdAlertPage;
import com.talrabex.corelib.sdk.GlassesOnSDK;
import com.talrabex.corelib.sdk.analytics.MixpanelSDK;
import com.talrabex.corelib.sdk.api.entities.Prescription;
import com.talrabex.corelib.sdk.logs.Logger;
import com.talrabex.corelib.sdk.logs.exceptions.GeneralSdkException;

public class PrescriptionPdAlertPageHandler implements IPageHandler<PrescriptionPdAlertPage> {

    @Override
    public void handle(Activity activity, PrescriptionPdAlertPage page) {

        // These checks only log; a missing prescriptionObject is then not delivered. Because of
        // else-if, only the first missing field is logged when both are null.
        if (page.prescriptionObjectFull == null) {
            Logger.e("PrescriptionPdAlertPage", "prescription is missing", new GeneralSdkException("PrescriptionPdAlertPageHandler prescription is missing"));
        } else if (page.prescriptionObject == null) {
            Logger.e("PrescriptionPdAlertPage", "prescription is null", new GeneralSdkException("PrescriptionPdAlertPageHandler prescription is null"));
        }

        // Only prescriptionObject is parsed and delivered. prescriptionObjectFull is checked above
        // but never read.
        Prescription prescription = page.prescriptionObject == null ? null : GsonManager.getInstance().getGson().fromJson(page.prescriptionObject.toString(), Prescription.class);
        //Inform the app about the results
        if (prescription != null && GlassesOnSDK.get(activity).getSdkListener() != null)
            GlassesOnSDK.get(activity).getSdkListener().onResults(prescription);

        //track with MixPanel
        if (page.mixpanelEvent!= null) {
            // Tracking runs after the listener callback and is skipped when the page has no event.
            MixpanelSDK.INSTANCE.trackEvent(page.mixpanelEvent);
        }
    }
}
