/*
 * Starts the verification camera step. A new test id is created through UserIdentificationService
 * and the executed instruction actions are reset. Camera mode, preview and scaled-down sizes,
 * crop, compression, scanner rectangle, URL and the face-detection flag are copied from the page
 * into VerificationPageParameters. The camera activity then opens with the page's actions.
 */
package com.melriro.core.pages.handlers;

import android.app.Activity;

import com.melriro.core.pages.IPageHandler;
import com.melriro.core.pages.entities.camera.VerificationPageParameters;
import com.melriro.core.pages.models.VerificationPage;
import com.melriro.core.sdk.id.UserIdentificationService;
import com.melriro.core.specific.LastInstructionActionsHolder;
import com.melriro.core.ui.UIManager;

public class VerificationPageHandler implements IPageHandler<VerificationPage> {

    @Override
    public void handle(Activity activity, VerificationPage verificationPage) {

        // Every handling of this page creates a new test id, and this happens before the camera
        // activity starts.
        UserIdentificationService.get(activity).createNewTestId();

        LastInstructionActionsHolder.getInstance().resetExecutedInstructionActions();

        // Only the second argument, 1, is fixed; every other setting comes from the page, unlike
        // the QR handler's hard-coded sizes.
        VerificationPageParameters verificationPageParameters = new VerificationPageParameters(verificationPage.cameraMode,
                1,
                verificationPage.previewResolutionWidth,
                verificationPage.previewResolutionHeight,
                verificationPage.scale_down_resolution_width,
                verificationPage.scale_down_resolution_height,
                verificationPage.cropType,
                verificationPage.compress,
                verificationPage.scanner_rect_width,
                verificationPage.scanner_rect_height,
                verificationPage.url,
                verificationPage.shouldDetectFace);

        UIManager.getInstance().showCameraActivity(activity, "camera_page_verify", verificationPageParameters, verificationPage.actions);
    }
}
