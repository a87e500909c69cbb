/*
 * Scans camera frames for a QR code and, on the first valid code, sends a single barcode-scanned
 * request. A preference decides the frame path: either frames go straight to the BarcodeListener,
 * or they pass through frameListener, which also uploads each frame for QR verification while
 * detection is still running. On a scan, camera output is halted, the code is validated and its
 * environment stored. If the code names a different host, the SDK is reloaded before the request
 * is sent. The fields barcode, qrScanned and alreadyGotResult block repeated requests until reset
 * clears them.
 */
package com.melriro.core.frames.controllers;

import android.app.Activity;
import android.graphics.Rect;

import com.android.volley.VolleyError;
import com.melriro.core.NextActionService;
import com.melriro.core.SendFrameQueue;
import com.melriro.core.actions.BaseAction;
import com.melriro.core.camera.CameraParameters;
import com.melriro.core.camera.output.IFrameListener;
import com.melriro.core.frames.data.CameraData;
import com.melriro.core.frames.data.GenerateDataForRequest;
import com.melriro.core.frames.process.IBitmapListener;
import com.melriro.core.frames.process.IEditBitmapAction;
import com.melriro.core.frames.process.IServerCallback;
import com.melriro.core.frames.process.SendFrameImageTask;
import com.melriro.core.qr.BarcodeData;
import com.melriro.core.qr.BarcodeListener;
import com.melriro.core.qr.IBarcodeListenerCallback;
import com.melriro.core.sdk.BackgroundManager;
import com.melriro.core.sdk.SdkLoadManager;
import com.melriro.core.sdk.analytics.mixpanel.MixpanelCategory;
import com.melriro.core.sdk.analytics.mixpanel.MixpanelEventType;
import com.melriro.core.sdk.analytics.mixpanel.MixpanelWrapper;
import com.melriro.core.sdk.config.GlassesOnConfig;
import com.melriro.core.sdk.logs.Logger;
import com.melriro.core.sdk.logs.loggly.exceptions.LogglyServerErrorException;
import com.melriro.core.sdk.logs.loggly.exceptions.QrLogglyException;
import com.melriro.core.sdk.preferences.Preferences;
import com.melriro.core.server.requests.RequestsManager;
import com.melriro.core.specific.FrameScaleAndCropHolder;
import com.melriro.core.ui.NativeAlertsManager;
import com.melriro.core.ui.abstractionlayer.ICameraContainer;
import com.melriro.core.utils.ImageUtils;
import com.melriro.core.utils.NetworkUtils;

public class QrCameraHandler implements ICameraHandler {
    private static final String TAG = "QrCameraHandler";

    /**
     * Used only when QR verify images are enabled; see getFrameListener.
     */
    private final IFrameListener frameListener = new IFrameListener() {
        @Override
        public void onCameraDataRead(final byte[] data, final CameraParameters cameraParameters) {
            frameListenerOnCameraDataRead(data, cameraParameters);
        }
    };

    /**
     * Receives detection results from the BarcodeListener created in the constructor and in reset.
     */
    private final IBarcodeListenerCallback barcodeCallback = new IBarcodeListenerCallback() {
        @Override
        public void onScanned(BarcodeData barcode, byte[] imageData, CameraParameters cameraParameters) {
            barcodeListenerOnScanned(barcode, imageData, cameraParameters);
        }
    };

    private final Activity activity;
    private final IEditBitmapAction cropType;
    private final int compress;
    private final String qrScannedUrl;
    private BarcodeListener barcodeListener;
    private BarcodeData barcode;
    private byte[] imageData;
    /**
     * Parameters of the latest frame: set by frameListener on each frame, or by the scan callback
     * when frameListener is not in use.
     */
    private CameraParameters cameraParametersFromListener;
    /**
     * Set once the barcode-scanned request has been issued; blocks any further request until
     * reset.
     */
    private boolean alreadyGotResult;
    /**
     * True once a scanned code has passed validation and any host change has finished.
     */
    private boolean qrScanned;
    private boolean instructionFinish;

    public QrCameraHandler(Activity activity, IEditBitmapAction cropType, int compress, String qrScannedUrl) {
        this.activity = activity;
        this.cropType = cropType;
        this.compress = compress;
        this.qrScannedUrl = qrScannedUrl;
        this.barcodeListener = new BarcodeListener(activity, barcodeCallback);
    }

    private void barcodeListenerOnScanned(BarcodeData barcodeData, byte[] imageData, final CameraParameters cameraParameters) {
        // With verify images off, frameListener never runs and so never fills
        // cameraParametersFromListener; the scan's parameters are taken instead.
        if (!Preferences.getInstance(activity).shouldSendQrVerifyImages()) {
            cameraParametersFromListener = cameraParameters;
        }

        ((ICameraContainer)activity).getCameraFunctionalityWrapper().getCameraOutput().halt();
        ((ICameraContainer)activity).getCameraFunctionalityWrapper().getCameraOutput().setHandler(null);

        // Camera output is halted and detached for every scan, but only the first code is handled;
        // later scans are ignored while barcode is set.
        if (barcode == null) {
            barcode = barcodeData;
            QrCameraHandler.this.imageData = imageData;

            // On a bad code validateBarcode clears barcode again, so the next scan is handled
            // afresh.
            if (!validateBarcode(activity)) return;
            Preferences.getInstance(activity).setEnvironment(barcode.getEnvironment());
            MixpanelWrapper.getInstance(activity).trackEvent("act mobile qr scanned", "qr", MixpanelEventType.ACT, MixpanelCategory.SERENITY);
            // A code for another host leads to a host update and SDK reload before the request is
            // sent; a code for the configured host sends the request at once.
            if (!GlassesOnConfig.get(activity).getHostUrl().equals(barcode.getHostname())) {
                handleScannedDifferentDomain(cameraParameters);
            }else{
                Logger.d(TAG, "onScanned same environment");
                qrScanned = true;
                // Uses the stored parameters, not the callback argument; with verify images on,
                // these are the ones frameListener stored last.
                executeOnQrScanned(QrCameraHandler.this.imageData, cameraParametersFromListener);
            }
        }
    }

    private void frameListenerOnCameraDataRead(final byte[] data, final CameraParameters cameraParameters) {
        // Serialises frame handling so cameraParametersFromListener and the BarcodeListener state
        // are not updated by two frames at once.
        synchronized (frameListener) {
            this.cameraParametersFromListener = cameraParameters;
            this.barcodeListener.onCameraDataRead(data, cameraParameters);
            // Once the listener reports detection finished, frames are no longer uploaded.
            if (!this.barcodeListener.didFinishDetection()) {
                SendFrameQueue.getInstance().runIfPossible(new Runnable() {
                    @Override
                    public void run() {
                        Logger.i(TAG, "FrameListener SendFrameQueue.getInstance().runIfPossible");
                        final CameraData cameraData = new GenerateDataForRequest()
                                .setCompress(compress)
                                .setBottomCropHeight(cameraParameters.getBottomCropHeight())
                                .setImageData(data)
                                .setCameraParametersData(cameraParameters)
                                .setCaptureTimeNow()
                                .setExtraDataVersion(activity.getApplicationContext())
                                .build();
                        // Start time used in onError to report how long the request took.
                        final long requestPostTime = System.currentTimeMillis();
                        SendFrameImageTask uploadCameraDataTask = new SendFrameImageTask(activity.getApplicationContext(), "@/qr-verify");
                        uploadCameraDataTask.input(cameraData).action(cropType,
                                new IBitmapListener() {
                                    @Override
                                    public void rectAfterCrop(Rect rect) {
                                        FrameScaleAndCropHolder.getInstance().setLastCropRect(rect);
                                    }
                                },
                                new IServerCallback<BaseAction[]>() {

                                    @Override
                                    public void onServerGoodResults(BaseAction[] actions) {
                                        try {
                                            // freeCamera decides from the server actions whether
                                            // the preview should resume; resuming is skipped while
                                            // the app is in the background.
                                            boolean shouldResumePreview = NextActionService.getInstance().freeCamera(actions);
                                            if (shouldResumePreview && !BackgroundManager.getInstance().isInBackground()) {
                                                ((ICameraContainer)activity).getCameraFunctionalityWrapper().getCameraOutput().resume();
                                            }
                                        } catch (Exception e) {
                                            Logger.w(TAG, "FrameListener sendFrameImageTask error", e);
                                        }
                                    }

                                    @Override
                                    public void onError(VolleyError error) {
                                        // E.g. posted at 1000 ms and failed at 1350 ms gives 350
                                        // ms in the log.
                                        long requestResultTime = System.currentTimeMillis() - requestPostTime;
                                        String errorMessage = NetworkUtils.getVolleyErrorMessage(error);
                                        String tagMsg = "QrCameraHandler got error response for upload request";
                                        String logMsg = "SendFrameImageTask onErrorResponse QR request returned with error";
                                        // The error is logged with URL, message and elapsed time;
                                        // camera output is then resumed regardless of background
                                        // state, so scanning continues.
                                        Logger.e(TAG, logMsg, new LogglyServerErrorException(tagMsg, error, qrScannedUrl,
                                                errorMessage, requestResultTime));
                                        ((ICameraContainer) activity).getCameraFunctionalityWrapper().getCameraOutput().resume();
                                    }
                                });
                    }
                });
            }
        }
    }

    /**
     * Stores the new host first, then reloads the SDK. The request is sent only when the reload
     * reports finished, using the parameters of the scan that triggered it.
     */
    private void handleScannedDifferentDomain(final CameraParameters cameraPropertiesBuilder) {
        Logger.d(TAG, "handleScannedDifferentDomain domain changed from ["
                + GlassesOnConfig.get(activity).getHostUrl() + "] to ["
                + barcode.getHostname() + "]");
        Preferences.getInstance(activity).setHostUrl(barcode.getHostname());
        Logger.d(TAG, "BarcodeListener onScannedFromDifferentDomain calling mobileInit with new host [" + barcode.getHostname() + "] and old campaign [" + GlassesOnConfig.get(activity).getCampaign() + "]");
        SdkLoadManager.get(activity).reloadSdkAfterEnvironmentChange(activity, new SdkLoadManager.ListenerToReloadAfterDomainChanged() {
            @Override
            public void onReloadAfterDomainChangeFinished() {
                qrScanned = true;
                executeOnQrScanned(imageData, cameraPropertiesBuilder);
                Logger.d(TAG, "MobileInit done (domain changed)");
            }
        });
    }

    private boolean validateBarcode(Activity activity) {
        // A code needs both a hostname and a socket id; if either is missing, the bad-QR alert is
        // shown and the code is rejected.
        if(barcode.getHostname() == null || barcode.getSocketId() == null) {
            Logger.w(TAG, "Barcode is corrupted (no hostname or socketId), barcode value: "
                    + barcode.getScannedValue(), new QrLogglyException("Barcode is corrupted (no hostname or socketId), " +
                    "barcode value: [" + barcode.getScannedValue() + "]"));
            NativeAlertsManager.get().showBadQrAlert(activity);
            barcode = null;
            return false;
        }
        return true;
    }

    private void executeOnQrScanned(byte[] imageData, CameraParameters cameraParameters) {
        Logger.d(TAG, "executeOnQrScanned");
        // Every condition must hold: foreground, a stored code with a socket id, no request sent
        // yet, and qrScanned set by one of the two scan paths.
        if (!BackgroundManager.get(this.activity.getApplication()).isInBackground() && barcode != null && barcode.getSocketId() != null && !alreadyGotResult && qrScanned) {
            Logger.d(TAG, "executeOnQrScanned run BarcodeScannedHandler");
            // Set before the request is made, so a second call, e.g. from a repeated callback,
            // cannot send again.
            alreadyGotResult = true;
            String campaign = GlassesOnConfig.get(this.activity).getCampaign();
            // For these two campaign values the request carries no image data at all.
            boolean isLensCart = "pro".equals(campaign) || "pro-mini".equals(campaign);

            CameraData cameraDataForQrScanned;
            if (isLensCart) {
                Logger.d(TAG, "executeOnQrScanned lenskart campaign, not sending QR image in request");
                cameraDataForQrScanned = null;
            } else {
                // The builder output's image_data is then replaced with a JPEG encoded from the
                // raw YUV frame at picture size and the compress quality.
                cameraDataForQrScanned = new GenerateDataForRequest()
                        .setCompress(compress)
                        .setBottomCropHeight(cameraParameters.getBottomCropHeight())
                        .setImageData(imageData)
                        .setCameraParametersData(cameraParameters)
                        .setCaptureTimeNow()
                        .setExtraDataVersion(activity.getApplicationContext())
                        .build();
                // Generate image_data for request
                cameraDataForQrScanned.image_data = ImageUtils.yuvBytesToJpegBytes(
                        imageData,
                        cameraParameters.getPictureSize().getWidth(),
                        cameraParameters.getPictureSize().getHeight(),
                        compress);
            }
            RequestsManager.get().barcodeScannedRequest(activity, qrScannedUrl, cameraDataForQrScanned,
                    this.barcode);
        }
    }

    @Override
    public IFrameListener getFrameListener() {
        // With verify images off, the BarcodeListener gets frames directly and nothing is
        // uploaded; with them on, frameListener feeds it and also uploads.
        if (!Preferences.getInstance(activity).shouldSendQrVerifyImages()) {
            return this.barcodeListener;
        } else {
            return frameListener;
        }
    }

    @Override
    public Runnable onInstructionFinish() {
        // The returned runnable only sets instructionFinish; the caller must run it when
        // instructions finish.
        return new Runnable() {
            @Override
            public void run() {
                instructionFinish = true;
            }
        };
    }

    @Override
    public void reset() {
        // A fresh BarcodeListener is created because the old one keeps its finished-detection
        // state. Camera output halted by a scan is not resumed here.
        qrScanned = false;
        alreadyGotResult = false;
        barcode = null;
        imageData = null;
        cameraParametersFromListener = null;
        barcodeListener = new BarcodeListener(activity, barcodeCallback);
    }
}
