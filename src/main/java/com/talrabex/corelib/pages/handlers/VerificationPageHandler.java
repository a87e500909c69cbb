/*
 * Opens the verification camera screen. Each call first creates a new test id through
 * UserIdentificationService and clears the executed instruction actions. It then copies the page's
 * camera, size, crop, compression, scanner rectangle, URL and face-detection fields into
 * VerificationPageParameters.
 */
package com.talrabex.corelib.pages.handlers;

import android.app.Activity;

import com.talrabex.corelib.camera.model.FocusMode;
import com.talrabex.corelib.pages.IPageHandler;
import com.talrabex.corelib.pages.entities.camera.VerificationPageParameters;
import com.talrabex.corelib.pages.enums.CameraPageType;
import com.talrabex.corelib.pages.models.VerificationPage;
import com.talrabex.corelib.sdk.id.UserIdentificationService;
import com.talrabex.corelib.sound.LastInstructionActionsHolder;
import com.talrabex.corelib.ui.managers.UIManager;

public class VerificationPageHandler implements IPageHandler<VerificationPage> {

    public VerificationPageHandler() {
    }

    /**
     * Only the focus mode is not taken from the page. Being protected and non-final, it can be
     * changed by a subclass before handle runs.
     */
    protected FocusMode focusMode = FocusMode.CONTINUOUS;

    @Override
    public void handle(Activity activity, VerificationPage page) {

        // A new test id is made every time this page is handled, so showing it again starts a
        // fresh test.
        UserIdentificationService.get(activity)
                .createNewTestId();

        LastInstructionActionsHolder.getInstance().resetExecutedInstructionActions();

        VerificationPageParameters parameters = new VerificationPageParameters(
                page.cameraMode,
                focusMode,
                page.previewResolutionWidth, page.previewResolutionHeight,
                page.scale_down_resolution_width, page.scale_down_resolution_height,
                page.cropType,
                page.compress,
                page.scanner_rect_width, page.scanner_rect_height,
                page.url,
                page.shouldDetectFace);

        UIManager.getInstance().showCameraActivity(activity, CameraPageType.VERIFY, parameters, page.actions);
    }
}
