/*
 * Builds a Prescription by parsing the toString text of the action's prescriptionObject with the
 * shared Gson instance, then passes it to the SDK listener's onResults. Parsing happens even when
 * no listener is registered, and the result is then dropped.
 */
package com.talrabex.corelib.actions.handlers;

import android.app.Activity;

import com.talrabex.corelib.actions.IActionHandler;
import com.talrabex.corelib.actions.models.PublishPrescriptionAction;
import com.talrabex.corelib.jsExpression.GsonManager;
import com.talrabex.corelib.sdk.GlassesOnSDK;
import com.talrabex.corelib.sdk.api.entities.Prescription;

public class PublishPrescriptionActionHandler implements IActionHandler<PublishPrescriptionAction> {


    @Override
    public void handle(Activity activity, PublishPrescriptionAction publishPrescriptionAction) {
        Prescription prescription = GsonManager.getInstance().getGson().fromJson(publishPrescriptionAction.prescriptionObject.toString(), Prescription.class);
        if (GlassesOnSDK.get(activity).getSdkListener() != null)
            GlassesOnSDK.get(activity).getSdkListener().onResults(prescription);
    }
}
