/*
 * Opens the camera screen for QR scanning. It first resets the executed instruction actions. It
 * then builds QR parameters from the back camera, a fixed 1280x720 preview and output size, square
 * crop, and the page's request path and scanner rectangle size. Finally it launches the camera
 * activity with the page's actions.
 */
package com.melriro.core.pages.handlers;

import android.app.Activity;

import com.melriro.core.camera.utils.CameraMode;
import com.melriro.core.frames.utils.CropType;
import com.melriro.core.pages.IPageHandler;
import com.melriro.core.pages.entities.camera.QrPageParameters;
import com.melriro.core.pages.models.QRScanPage;
import com.melriro.core.specific.LastInstructionActionsHolder;
import com.melriro.core.ui.UIManager;

public class QRScanPageHandler implements IPageHandler<QRScanPage> {

    @Override
    public void handle(Activity activity, QRScanPage page) {

        LastInstructionActionsHolder.getInstance().resetExecutedInstructionActions();

        // The numeric camera settings are fixed here; only the request path and scanner rectangle
        // size come from the page.
        QrPageParameters qrPageParameters = new QrPageParameters(CameraMode.back_camera,
                1,
                1280,
                720,
                1280,
                720,
                CropType.square,
                100,
                page.requestUrlPath,
                page.scanner_rect_width,
                page.scanner_rect_height);

        UIManager.getInstance().showCameraActivity(activity, "camera_page_qr", qrPageParameters, page.actions);
    }
}
