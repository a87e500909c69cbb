/*
 * Scans camera frames for barcodes with ML Kit until one value is found, then hands it to a
 * callback. Each frame given to onCameraDataRead is wrapped as a YV12 InputImage and processed
 * asynchronously by a fresh scanner client. The first frame that yields a non-empty raw value
 * fixes barcodeValue; later frames are then ignored and didFinishDetection reports true. When a
 * frame yields nothing, or scanning fails, the camera output is resumed through the hosting
 * activity, which must implement ICameraContainer, unless the shouldSendQrVerifyImages preference
 * is set.
 */
package com.talrabex.corelib.qr;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.talrabex.corelib.camera.model.CameraParameters;
import com.talrabex.corelib.camera.output.IFrameListener;
import com.talrabex.corelib.sdk.logs.Logger;
import com.talrabex.corelib.sdk.logs.exceptions.QrSdkException;
import com.talrabex.corelib.sdk.preferences.Preferences;
import com.talrabex.corelib.ui.abstractionlayer.ICameraContainer;

import java.util.List;

public class BarcodeListener implements IFrameListener, ICameraDetector {
	private static final String TAG = BarcodeListener.class.getSimpleName();
	private final Activity mActivity;
	/**
	 * Null until a scan finds a value and never cleared afterwards, so each listener instance
	 * detects only one code.
	 */
	private String              barcodeValue;
	private final IBarcodeListenerCallback barcodeListenerCallback;

	public BarcodeListener(Activity context, IBarcodeListenerCallback barcodeListenerCallback) {
		this.mActivity = context;
		this.barcodeValue = null;
		this.barcodeListenerCallback = barcodeListenerCallback;
	}

	@Override
	public Boolean didFinishDetection() {
		return barcodeValue!=null;
	}

	@Override
	public void onCameraDataRead(final byte[] data, final CameraParameters cameraParameters) {
		// Once a value is set, further frames are dropped without scanning.
		if(barcodeValue!=null) {
			return;
		}
		try {
			InputImage inputImage = InputImage.fromByteArray(data, cameraParameters.getPictureSize().getWidth(), cameraParameters.getPictureSize().getHeight(), 0, ImageFormat.YV12);
			// A fresh client for each frame, closed in both the success and the failure listener.
			final BarcodeScanner scanner = BarcodeScanning.getClient();
			scanner.process(inputImage)
					.addOnSuccessListener(new OnSuccessListener<List<Barcode>>() {
						@Override
						public void onSuccess(List<Barcode> barcodes) {
							scanner.close();
							// With several barcodes in one frame, only the last non-empty raw value is kept.
							for (Barcode barcode: barcodes) {
								String rawValue = barcode.getRawValue();
								if (!TextUtils.isEmpty(rawValue)) {
									barcodeValue = rawValue;
								}
							}
							// Reads the field, which now holds this frame's last non-empty value;
							// a frame with no usable value leaves it null.
							if (!TextUtils.isEmpty(barcodeValue)) {
								final BarcodeData barcodeData = new BarcodeData(barcodeValue);
								barcodeListenerCallback.onScanned(barcodeData, data, cameraParameters);
							} else {
								// no code found in this frame, let the camera deliver the next one
								if(!Preferences.getInstance(mActivity.getApplicationContext()).shouldSendQrVerifyImages()) {
									((ICameraContainer) mActivity).getCameraFunctionalityWrapper().getCameraOutput().resume();
								}
							}
						}
					})
					.addOnFailureListener(new OnFailureListener() {
						@Override
						public void onFailure(Exception e) {
							scanner.close();
							Logger.e(TAG, "onCameraDataRead QR read failed", new QrSdkException("onCameraDataRead QR read error", e));
							if(!Preferences.getInstance(mActivity.getApplicationContext()).shouldSendQrVerifyImages()) {
								((ICameraContainer) mActivity).getCameraFunctionalityWrapper().getCameraOutput().resume();
							}
						}
					});
		} catch (RuntimeException e) {
			// Errors thrown while building the image or starting the scan take the same path as an
			// asynchronous failure: log, then resume the camera unless QR verify images are to be
			// sent.
			Logger.e(TAG, "onCameraDataRead QR read failed", new QrSdkException("onCameraDataRead QR read error", e));
			if(!Preferences.getInstance(mActivity.getApplicationContext()).shouldSendQrVerifyImages()) {
				((ICameraContainer) mActivity).getCameraFunctionalityWrapper().getCameraOutput().resume();
			}
		}
	}
}
