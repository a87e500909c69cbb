/*
 * Reports a prescription carried by a PD alert page without showing any screen. It logs an error
 * when the full or plain prescription object is missing, and parses the plain object with Gson
 * when present. A parsed prescription goes to the SDK listener's onResults, and the page's
 * Mixpanel event is tracked. Missing data is logged but never stops the analytics event.
 */
package com.melriro.core.pages.handlers;

import android.app.Activity;

import com.google.gson.Gson;
import com.melriro.core.GlassesOnSDK;
import com.melriro.core.api.entities.Prescription;
import com.melriro.core.pages.IPageHandler;
import com.melriro.core.pages.models.PrescriptionPdAlertPage;
import com.melriro.core.sdk.analytics.mixpanel.MixpanelWrapper;
import com.melriro.core.sdk.logs.Logger;
import com.melriro.core.sdk.logs.loggly.exceptions.LogglyGeneralException;

public class PrescriptionPdAlertPageHandler implements IPageHandler<PrescriptionPdAlertPage> {

    @Override
    public void handle(Activity activity, PrescriptionPdAlertPage prescriptionPage) {

        // At most one error is logged, and the plain object is checked only when the full one
        // exists; for example, both being null logs just "prescription is missing".
        if (prescriptionPage.prescriptionObjectFull == null)
            Logger.e("PrescriptionPdAlertPage", "prescription is missing", new LogglyGeneralException("PrescriptionPdAlertPageHandler prescription is missing"));
        else if (prescriptionPage.prescriptionObject == null)
            Logger.e("PrescriptionPdAlertPage", "prescription is null", new LogglyGeneralException("PrescriptionPdAlertPageHandler prescription is null"));

        Prescription prescription = prescriptionPage.prescriptionObject == null ? null : new Gson().fromJson(prescriptionPage.prescriptionObject.toString(), Prescription.class);

        // The listener is called only with a parsed prescription, so onResults never receives null
        // from this handler.
        if (prescription != null && GlassesOnSDK.get(activity.getApplicationContext()).getGlassesOnSdkListener() != null)
            GlassesOnSDK.get(activity.getApplicationContext()).getGlassesOnSdkListener().onResults(prescription);

        // tracks an event to mixpanel
        MixpanelWrapper mixpanelWrapper = MixpanelWrapper.getInstance(activity);
        if (prescriptionPage.mixpanelEvent != null) {
            mixpanelWrapper.trackEvent(prescriptionPage.mixpanelEvent);
        }
    }
}
