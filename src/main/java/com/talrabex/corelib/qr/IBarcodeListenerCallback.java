/*
 * Receives a decoded barcode along with the frame bytes and camera parameters it came from.
 */
package com.talrabex.corelib.qr;

import com.talrabex.corelib.camera.model.CameraParameters;

public interface IBarcodeListenerCallback {
    void onScanned(BarcodeData barcodeData, final byte[] originalDataFrame, CameraParameters cameraParams);
}
