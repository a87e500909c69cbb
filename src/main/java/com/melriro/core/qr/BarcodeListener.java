/*
 * Scans camera frames for a barcode and reports the first one found. Each frame is decoded as YUV
 * data, using the width and height of the picture size in the camera parameters. Non-empty text is
 * stored, which ends detection. It is then wrapped in BarcodeData and passed to the callback along
 * with the raw frame and its parameters. When a frame yields nothing, the context given to the
 * constructor is cast to ICameraContainer, so it must implement that type.
 */
package com.melriro.core.qr;

import android.content.Context;
import android.text.TextUtils;

import com.budiyev.android.codescanner.BarcodeUtils;
import com.google.zxing.Result;
import com.melriro.core.camera.CameraParameters;
import com.melriro.core.camera.output.IFrameListener;
import com.melriro.core.sdk.logs.Logger;
import com.melriro.core.sdk.logs.loggly.exceptions.QrLogglyException;
import com.melriro.core.sdk.preferences.Preferences;
import com.melriro.core.ui.abstractionlayer.ICameraContainer;

public class BarcodeListener implements IFrameListener, ICameraDetector {
    private static final String TAG = "BarcodeListener";
    private final Context mContext;
    private final IBarcodeListenerCallback barcodeListenerCallback;
    /**
     * Null until some frame decodes to non-empty text. It is never reset, so didFinishDetection
     * stays true from then on.
     */
    private String barcodeValue;

    public BarcodeListener(Context context, IBarcodeListenerCallback barcodeListenerCallback) {
        mContext = context;
        barcodeValue = null;
        this.barcodeListenerCallback = barcodeListenerCallback;
    }

    @Override
    public Boolean didFinishDetection() {
        return barcodeValue != null;
    }

    @Override
    public void onCameraDataRead(byte[] bytesToRead, CameraParameters cameraParams) {
        // Once a value is held, every later frame is skipped, so a listener calls onScanned at
        // most once.
        if (barcodeValue == null) {
            try {
                Result result = BarcodeUtils.decodeYuv(bytesToRead,
                        cameraParams.getPictureSize().getWidth(),
                        cameraParams.getPictureSize().getHeight(),
                        0, false, null);
                if (result != null) {
                    barcodeValue = TextUtils.isEmpty(result.getText()) ? null : result.getText();
                }
                else {
                    Logger.d(TAG, "onCameraDataRead result null");
                }
                // If the decoded text is empty, barcodeValue stays null, so scanning continues
                // with later frames.
                if (!TextUtils.isEmpty(barcodeValue)) {
                    Logger.i(TAG, "onCameraDataRead barcode detected: " + barcodeValue);
                    BarcodeData barcodeData = new BarcodeData(barcodeValue);
                    this.barcodeListenerCallback.onScanned(barcodeData, bytesToRead, cameraParams);
                }
                else {
                    Logger.v(TAG, "onCameraDataRead no barcode detected");
                    // The camera output is resumed so scanning can go on, but only when the
                    // preference to send QR verify images is off.
                    if (!Preferences.getInstance(mContext).shouldSendQrVerifyImages()) {
                        ((ICameraContainer) mContext).getCameraFunctionalityWrapper().getCameraOutput().resume();
                    }
                }
            }
            catch (RuntimeException e) {
                // A decode that throws is logged as an exception and then handled the same way as
                // a frame with no barcode.
                QrLogglyException exception = new QrLogglyException("onCameraDataRead QR read error", e);
                Logger.e(TAG, "onCameraDataRead QR read failed", exception);
                if (!Preferences.getInstance(mContext).shouldSendQrVerifyImages()) {
                    ((ICameraContainer) mContext).getCameraFunctionalityWrapper().getCameraOutput().resume();
                }
            }
        }
    }
}
