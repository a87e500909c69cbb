/*
 * Opens the QR scanning camera screen. It clears the record of executed instruction actions, then
 * builds parameters from fixed camera settings plus the page's request path, scanner rectangle,
 * texts and image, and hands them with the page's actions to UIManager.
 */
package com.talrabex.corelib.pages.handlers;

import android.app.Activity;
import android.util.Log;

import com.talrabex.corelib.camera.frames.utils.CropType;
import com.talrabex.corelib.camera.model.FocusMode;
import com.talrabex.corelib.camera.utils.CameraMode;
import com.talrabex.corelib.pages.IPageHandler;
import com.talrabex.corelib.pages.entities.camera.QrPageParameters;
import com.talrabex.corelib.pages.enums.CameraPageType;
import com.talrabex.corelib.pages.models.QRScanPage;
import com.talrabex.corelib.sound.LastInstructionActionsHolder;
import com.talrabex.corelib.ui.managers.UIManager;

public class QRScanPageHandler implements IPageHandler<QRScanPage> {

    @Override
    public void handle(Activity activity, QRScanPage page) {
        Log.i("QRScanPageHandler", "FOCUSTEST QRScanPageHandler");
        // Cleared before the camera opens, so the new screen starts with no instruction actions
        // marked as executed.
        LastInstructionActionsHolder.getInstance().resetExecutedInstructionActions();
        // The two 1280 and 720 pairs, the square crop and 100 are fixed here rather than read from
        // the page, unlike VerificationPageHandler.
        QrPageParameters parameters = new QrPageParameters(CameraMode.back_camera,
                FocusMode.CONTINUOUS, 1280, 720,
                1280, 720, CropType.square, 100,
                page.getRequestUrlPath(), page.scanner_rect_width, page.scanner_rect_height, page.getAlternativeTitle(),
                page.getVerboseTitle(), page.getMainBody(), page.getSecondaryBody(), page.getButtonText(), page.getQrImage());
        UIManager.getInstance().showCameraActivity(activity, CameraPageType.QR, parameters, page.getActions());
    }
}
