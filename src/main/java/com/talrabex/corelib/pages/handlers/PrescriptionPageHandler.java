/*
 * Delivers final prescription results. It returns at once in the face-distance calibration flow.
 * In simulator mode it hands off to the simulator. Otherwise it parses the prescription and reads
 * two result-page preferences, which decide when the SDK listener gets the prescription and
 * whether the result screen opens.
 */
package com.talrabex.corelib.pages.handlers;

import android.app.Activity;

import com.talrabex.corelib.jsExpression.GsonManager;
import com.talrabex.corelib.pages.IPageHandler;
import com.talrabex.corelib.pages.entities.PrescriptionPageParameters;
import com.talrabex.corelib.pages.entities.PrescriptionTableResources;
import com.talrabex.corelib.pages.models.PrescriptionPage;
import com.talrabex.corelib.perflavor.PerFlavorManager;
import com.talrabex.corelib.sdk.GlassesOnSDK;
import com.talrabex.corelib.sdk.api.entities.Prescription;
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkFlow;
import com.talrabex.corelib.sdk.logs.Logger;
import com.talrabex.corelib.sdk.preferences.Preferences;
import com.talrabex.corelib.sound.SoundPlayerWrapper;
import com.talrabex.corelib.ui.managers.GlassesOnLoaderManager;
import com.talrabex.corelib.ui.managers.UIManager;

public class PrescriptionPageHandler implements IPageHandler<PrescriptionPage> {

    private static final String TAG = "PrescriptionPageHandler";

    @Override
    public void handle(Activity activity, PrescriptionPage page) {
        if (GlassesOnSDK.get(activity).getSdkFlow() == GlassesOnSdkFlow.FACE_DISTANCE_CALIBRATION) {
            return;
        }

        // In simulator mode the simulator's onResults takes over, and nothing below runs: no
        // parsing, no listener call, no screen.
        if (PerFlavorManager.get().getPerFlavorStateMachineHelper().getStateMachineSimulatorManager(activity.getApplicationContext()).isInSimulatorMode()){
            PerFlavorManager.get().getPerFlavorStateMachineHelper().getStateMachineSimulatorManager(activity.getApplicationContext()).onResults(activity);

            return;
        }

        Prescription prescription = GsonManager.getInstance().getGson().fromJson(page.getPrescriptionObject().toString(), Prescription.class);
        PrescriptionTableResources prescriptionTableResources = GsonManager.getInstance().getGson().fromJson(page.getPrescriptionTableResourcesObject().toString(), PrescriptionTableResources.class);

        // Both flags are read before branching, and isDisplayResult wins. With display true and
        // wait true, results go out at once and the result screen opens, so the wait flag is
        // ignored.
        boolean isDisplayResult = Preferences.getInstance(activity.getApplicationContext()).getResultPage().isDisplayResultPage();
        boolean isWaitForResultSoundComplete = Preferences.getInstance(activity.getApplicationContext()).getResultPage().isWaitForResultSoundComplete();
        if (isDisplayResult) {
            if (GlassesOnSDK.get(activity).getSdkListener() != null) {
                GlassesOnSDK.get(activity).getSdkListener().onResults(prescription);
            }
        } else if (isWaitForResultSoundComplete) { //We want to return the results after the prescription sound
            if (GlassesOnSDK.get(activity).getSdkListener() != null) {
                GlassesOnLoaderManager.getInstance().displayLoader(activity);
                SoundPlayerWrapper.get().getSoundCompletedSubject().take(1).subscribe(sound -> {
                    Logger.d(TAG, "Prescription sound has completed " + sound);
                    GlassesOnLoaderManager.getInstance().hideLoader();
                    // The activity is finished before the listener is called, so results arrive
                    // after the screen is closed.
                    activity.finish();
                    GlassesOnSDK.get(activity).getSdkListener().onResults(prescription);
                });
            }
        } else {
            if (GlassesOnSDK.get(activity).getSdkListener() != null) {
                GlassesOnSDK.get(activity).getSdkListener().onResults(prescription);
            }
        }

        // The result screen opens only when display is on; in the other two branches the listener
        // is the only output.
        if (isDisplayResult) {
            PrescriptionPageParameters parameters = new PrescriptionPageParameters(
                    page.getMainTitle(),
                    page.getSubTitle(),
                    prescription,
                    prescriptionTableResources,
                    page.getMixpanelEvent(),
                    page.getPrescriptionType()
            );

            UIManager.getInstance().showResultActivity(activity, parameters);
        }

    }
}
