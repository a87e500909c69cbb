/*
 * Handles camera frames while scanning for a QR code and turns a detected code into a server
 * request. Frames reach the BarcodeListener directly, or through frameListener when QR verify
 * images are enabled; that path also uploads frames to "@/qr-verify" through SendFrameQueue, which
 * keeps only one upload running at a time. When the BarcodeListener reports a scan, the camera
 * output is halted and the barcode is validated; in hub mode the scanned value is first resolved
 * through BranchIORepository. A host name that differs from the configured host URL reloads the
 * SDK before the request; otherwise executeOnQrScanned posts the barcode to qrScannedUrl once and
 * runs the returned actions, until reset() clears the state.
 */
package com.talrabex.corelib.camera.frames.controllers;

import android.app.Activity;
import android.graphics.Rect;

import com.talrabex.corelib.actions.BaseAction;
import com.talrabex.corelib.actions.NextActionService;
import com.talrabex.corelib.camera.frames.FrameScaleAndCropHolder;
import com.talrabex.corelib.camera.frames.SendFrameQueue;
import com.talrabex.corelib.camera.frames.data.GenerateDataForRequest;
import com.talrabex.corelib.camera.frames.data.RequestData;
import com.talrabex.corelib.camera.frames.process.IBitmapListener;
import com.talrabex.corelib.camera.frames.process.IEditBitmapAction;
import com.talrabex.corelib.camera.frames.process.SendFrameImageTask;
import com.talrabex.corelib.camera.model.CameraParameters;
import com.talrabex.corelib.camera.output.IFrameListener;
import com.talrabex.corelib.jsExpression.GsonManager;
import com.talrabex.corelib.qr.BarcodeData;
import com.talrabex.corelib.qr.BarcodeListener;
import com.talrabex.corelib.qr.IBarcodeListenerCallback;
import com.talrabex.corelib.qr.branchio.BranchIOLinkData;
import com.talrabex.corelib.sdk.BackgroundManager;
import com.talrabex.corelib.sdk.GlassesOnSDK;
import com.talrabex.corelib.sdk.analytics.MixpanelSDK;
import com.talrabex.corelib.sdk.analytics.models.MixpanelCategory;
import com.talrabex.corelib.sdk.analytics.models.MixpanelEventType;
import com.talrabex.corelib.sdk.api.GlassesOnSdkInitializeListener;
import com.talrabex.corelib.sdk.api.entities.GlassesOnInitializeParams;
import com.talrabex.corelib.sdk.api.entities.IsFlowSupportedObject;
import com.talrabex.corelib.sdk.api.exception.GlassesOnSdkInitializeException;
import com.talrabex.corelib.sdk.api.preferences.GlassesOnHostPreferences;
import com.talrabex.corelib.sdk.config.GlassesOnSDKConfig;
import com.talrabex.corelib.sdk.logs.Logger;
import com.talrabex.corelib.sdk.logs.exceptions.QrSdkException;
import com.talrabex.corelib.sdk.logs.exceptions.ServerErrorSdkException;
import com.talrabex.corelib.sdk.preferences.Preferences;
import com.talrabex.corelib.sdk.usecases.ReloadSDKDomainHasChangedUseCase;
import com.talrabex.corelib.server.IServerCallback;
import com.talrabex.corelib.server.repositories.BarcodeScannedRepository;
import com.talrabex.corelib.server.repositories.BranchIORepository;
import com.talrabex.corelib.ui.abstractionlayer.ICameraContainer;
import com.talrabex.corelib.ui.managers.NativeAlertsManager;
import com.talrabex.corelib.utils.ImageUtils;

import java.util.List;

public class QrCameraHandler implements ICameraHandler {

    private static final String TAG = "QrCameraHandler";
    private final Activity activity;
    private BarcodeListener barcodeListener;
    private final IEditBitmapAction cropType;
    private final int compress;
    private byte[] imageData;
    /**
     * Parameters of the frame later used for the scanned request; frameListener overwrites it on
     * every frame, and onScanned stores its own copy only when verify images are off.
     */
    private CameraParameters cameraParametersFromListener;
    private BarcodeData barcode;
    /**
     * Set before the scanned request is sent, so a second executeOnQrScanned call (for example
     * after a domain reload) sends nothing until reset().
     */
    private boolean alreadyGotResult;
    private final String qrScannedUrl;
    /**
     * Must be true for executeOnQrScanned to send anything; only a scan sets it and only reset()
     * clears it.
     */
    private boolean qrScanned;
    private boolean instructionFinish;

    private final IFrameListener frameListener = new IFrameListener() {
        @Override
        public void onCameraDataRead(byte[] data, CameraParameters cameraParameters) {
            frameListenerOnCameraDataRead(data, cameraParameters);
        }
    };

    /**
     * Runs on each BarcodeListener scan; halting the output and removing its handler stops further
     * frames while this result is processed.
     */
    private void barcodeListenerOnScanned(BarcodeData data, byte[] imageData, CameraParameters cameraParameters) {
        qrScanned = true;
        if(!Preferences.getInstance(activity.getApplicationContext()).shouldSendQrVerifyImages()){
            this.cameraParametersFromListener = cameraParameters;
        }
        ((ICameraContainer)activity).getCameraFunctionalityWrapper().getCameraOutput().halt();
        ((ICameraContainer)activity).getCameraFunctionalityWrapper().getCameraOutput().setHandler(null);

        barcode = data;
        this.imageData = imageData;
        // Hub mode resolves the scanned value through BranchIORepository and replaces the barcode
        // with the response before validating it.
        if (Preferences.getInstance(activity.getApplicationContext()).isHub()) {
            new BranchIORepository(activity).doRequest(barcode.getScannedValue()).subscribe(response -> {
                barcode = new BarcodeData(response);
                if(!checkBarcodeValidation()) {
                    onScanBarcodeError();
                    return;
                }
                // A response missing either client id or profile name is reported as a bad
                // barcode.
                if(response.getClientId() != null && response.getProfileName() != null) {
                    BranchIOLinkData storedLinkData = GlassesOnHostPreferences.getInstance(activity.getApplicationContext()).getBranchIOSData();
                    // Stored link data that is missing, or differs in profile name, client id or
                    // locales, is replaced and the SDK listener is told the data changed; in that
                    // branch no scanned request is sent here. Only matching stored data goes on to
                    // the domain check.
                    if(storedLinkData == null || storedLinkData.getProfileName() == null ||
                            !(response.getProfileName().equals(storedLinkData.getProfileName())) ||
                            (storedLinkData.getClientId() == null) || (!(response.getClientId().equals(storedLinkData.getClientId()))) ||
                            (storedLinkData.getLocales() == null) || !(response.getLocales().equals(storedLinkData.getLocales()))) {
                        GlassesOnHostPreferences.getInstance(activity.getApplicationContext()).setBranchIOData(GsonManager.getInstance().getGson().toJson(response));
                        Preferences.getInstance(activity.getApplicationContext()).setClientId(response.getClientId());
                        Preferences.getInstance(activity.getApplicationContext()).setProfileName(response.getProfileName());
                        GlassesOnInitializeParams params = new GlassesOnInitializeParams(response.getSocketId(), response.getClientId(),
                                response.getProfileName(), response.getLocales(), response.getTheme());
                        GlassesOnSDK.get(activity).getSdkListener().onSdkDataHasChanged(params);
                    } else {
                        checkDomainChangeAndExecuteQrRequest();
                    }
                } else {
                    onScanBarcodeError();
                }
            }, error -> {
                // A failed BranchIO request is handled the same as an invalid barcode.
                Logger.e(TAG,error.getMessage());
                onScanBarcodeError();
            });
        } else {
            if (checkBarcodeValidation()) {
                checkDomainChangeAndExecuteQrRequest();
            } else {
                onScanBarcodeError();
            }
        }

    }

    /**
     * Logs the bad value and shows the bad QR alert; clearing barcode makes executeOnQrScanned's
     * null check refuse any later request for it.
     */
    private void onScanBarcodeError() {
        Logger.e(TAG,"Barcode is corrupted , barcode value: " + barcode.getScannedValue(), new QrSdkException("Barcode is corrupted , barcode value: [" + barcode.getScannedValue() + "]"));
        NativeAlertsManager.get().showBadQrAlert(activity);
        barcode = null;
    }

    private void checkDomainChangeAndExecuteQrRequest() {
        // A null host name counts as the current domain. If the config host is "a" and the barcode
        // names "b", the SDK is reloaded first; if both are "a", the request runs at once.
        if(barcode.getHostname() != null &&
            !GlassesOnSDKConfig.Companion.getInstance(activity.getApplicationContext()).getHostUrl().equals(barcode.getHostname())) {
            handleScannedDifferentDomain();
        }  else {
            executeOnQrScanned(imageData, cameraParametersFromListener);
        }
    }

    /**
     * A barcode is valid exactly when it carries a non-null socket id.
     */
    private boolean checkBarcodeValidation() {
        return barcode.getSocketId() == null ? false : true;
    }

    /**
     * Locking on frameListener lets one frame at a time update the parameters and reach the
     * BarcodeListener.
     */
    private void frameListenerOnCameraDataRead(byte[] data, final CameraParameters cameraParameters) {
        synchronized (frameListener) {
            // Stored before forwarding, so a scan raised by this frame finds these parameters in
            // the field.
            this.cameraParametersFromListener = cameraParameters;
            barcodeListener.onCameraDataRead(data, cameraParameters);
            // upload the frame for verification only while detection hasn't finished
            if (!barcodeListener.didFinishDetection()) {
                // With the queue's single slot taken the frame is dropped rather than queued; the
                // slot is freed when this runnable's run returns.
                SendFrameQueue.getInstance().runIfPossible(new Runnable() {
                    @Override
                    public void run() {
                        Logger.i(TAG, "FrameListener SendFrameQueue.getInstance().runIfPossible");
                        // The verify request carries the raw frame bytes, compressed and cropped
                        // using the bottom crop height and the container's camera data.
                        final RequestData requestData = new GenerateDataForRequest()
                                .setCompress(compress)
                                .setBottomCropHeight(cameraParameters.getBottomCropHeight())
                                .setImageData(data)
                                .setCameraParametersData(cameraParameters, (ICameraContainer) activity, null)
                                .setCaptureTimeNow()
                                .build();
                        // Start time, so the error log can report how long the request took.
                        long requestStartTime = System.currentTimeMillis();
                        new SendFrameImageTask(activity.getApplicationContext(),
                                "@/qr-verify")
                                .input(requestData).action(cropType, new IBitmapListener() {
                                    @Override
                                    public void rectAfterCrop(Rect rect) {
                                        // Keeps the last crop rectangle in the shared
                                        // FrameScaleAndCropHolder.
                                        FrameScaleAndCropHolder.getInstance().setLastCropRect(rect);
                                    }
                                }, new IServerCallback<BaseAction[]>() {
                                    @Override
                                    public void onServerGoodResults(BaseAction[] baseActions) {
                                        try {
                                            // The camera resumes only when the returned actions
                                            // free it and the app is in the foreground; otherwise
                                            // it stays as it is.
                                            if(NextActionService.getInstance().freeCamera(baseActions) && !BackgroundManager.getInstance().isInBackground()) {
                                                ((ICameraContainer) activity).getCameraFunctionalityWrapper().getCameraOutput().resume();
                                            }
                                        } catch (Exception e) {
                                            // Any failure here is only logged, and the camera is
                                            // not resumed.
                                            Logger.w(TAG, "FrameListener sendFrameImageTask error", e);
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable error) {
                                        long requestEndTime = System.currentTimeMillis();
                                        // Duration in milliseconds: a start at 1000 and an end at
                                        // 1350 gives 350.
                                        long requestExecutionTime = requestEndTime - requestStartTime;
                                        Logger.e(TAG, "SendFrameImageTask onErrorResponse QR request returned with error", new ServerErrorSdkException("QrCameraHandler got error response for upload request", error,
                                                qrScannedUrl, error.getMessage(), requestExecutionTime));
                                        ((ICameraContainer) activity).getCameraFunctionalityWrapper().getCameraOutput().resume();
                                    }
                                });
                    }
                });
            }
        }
    }

    /**
     * Bridges BarcodeListener scan results into barcodeListenerOnScanned.
     */
    private final IBarcodeListenerCallback barcodeCallback = new IBarcodeListenerCallback() {
        @Override
        public void onScanned(BarcodeData barcodeData, byte[] imageData, CameraParameters cameraParameters) {
            barcodeListenerOnScanned(barcodeData, imageData, cameraParameters);
        }
    };

    public QrCameraHandler(Activity activity, IEditBitmapAction cropType,
                           int compress, final String qrScannedUrl) {
        this.activity = activity;
        this.cropType = cropType;
        this.compress = compress;
        this.qrScannedUrl = qrScannedUrl;
        // The BarcodeListener is bound to barcodeCallback; reset() builds a new one with the same
        // callback.
        barcodeListener = new BarcodeListener(activity, barcodeCallback);
    }

    /**
     * Sends the scanned barcode to qrScannedUrl once; the analytics event is tracked on every
     * call, even when the checks below stop the request.
     */
    private void executeOnQrScanned(byte[] imageData, CameraParameters cameraParameters) {
        Logger.d(TAG, "executeOnQrScanned");
        MixpanelSDK.INSTANCE.trackEvent("act mobile qr scanned", "qr", MixpanelEventType.ACT, MixpanelCategory.SERENITY);
        // Blocks the request in the background, after a failed or cleared barcode, without a
        // socket id, when a result was already taken, or when no scan has happened since reset().
        if (!BackgroundManager.get(activity.getApplication()).isInBackground() &&
                barcode != null && barcode.getSocketId() != null && !alreadyGotResult && qrScanned) {
            Logger.d(TAG, "executeOnQrScanned run BarcodeScannedHandler");
            alreadyGotResult = true;
            // Request data is built without image bytes; the image is added below only when verify
            // images are enabled.
            final RequestData requestData = new GenerateDataForRequest().setCompress(compress)
                    .setBottomCropHeight(cameraParameters.getBottomCropHeight())
                    .setCameraParametersData(cameraParameters, (ICameraContainer) activity, null)
                    .setCaptureTimeNow()
                    .build();
            if (Preferences.getInstance(activity.getApplicationContext()).shouldSendQrVerifyImages()) {
                // The stored YUV frame is converted to JPEG using the picture size and the same
                // compress value.
                requestData.setImageData(ImageUtils.yuvBytesToJpegBytes(imageData, cameraParameters.getPictureSize().getWidth(), cameraParameters.getPictureSize().getHeight(), compress));
            }
            // Returned actions go to NextActionService; on error the failed request alert is shown
            // and the error is logged with the scanned value.
            new BarcodeScannedRepository(activity, requestData).doRequest(qrScannedUrl, barcode)
                    .subscribe(baseActions -> NextActionService.getInstance().executeActions(activity, baseActions),
                    error -> {
                    NativeAlertsManager.get().showQrRequestFailedAlert(activity);
                    String message = "QR request received error response, qr-data [" + barcode.getScannedValue() + "]";
                    Logger.e(TAG, "BarcodeScannedRequest executeOnQrScanned onErrorResponse", new QrSdkException(message, error, qrScannedUrl));
            });
        }
    }

    @Override
    public IFrameListener getFrameListener() {
        // With verify images off the BarcodeListener receives frames directly, so no frames are
        // uploaded; otherwise frameListener wraps it and adds the uploads.
        if (!Preferences.getInstance(activity.getApplicationContext()).shouldSendQrVerifyImages()) {
            return barcodeListener;
        }
        return frameListener;
    }

    @Override
    public Runnable onInstructionFinish() {
        // The returned runnable only sets instructionFinish.
        return new Runnable() {
            @Override
            public void run() {
                instructionFinish = true;
            }
        };
    }

    @Override
    public void reset() {
        qrScanned = false;
        alreadyGotResult = false;
        barcode = null;
        imageData = null;
        cameraParametersFromListener = null;
        barcodeListener = new BarcodeListener(activity, barcodeCallback);
    }

    /**
     * Reloads the SDK for the barcode's host name; on success the stored image and parameters are
     * sent through executeOnQrScanned, and on failure only the failed request alert is shown.
     */
    private void handleScannedDifferentDomain() {
        Logger.d(TAG, "handleScannedDifferentDomain domain changed from [" +
                GlassesOnSDKConfig.Companion.getInstance(activity.getApplicationContext()).getHostUrl() + "] to [" + barcode.getHostname() + "]");
        // Read into a local before the reload so the callbacks do not depend on barcode.
        String hostname = barcode.getHostname();
        ReloadSDKDomainHasChangedUseCase useCase = new ReloadSDKDomainHasChangedUseCase();
        useCase.reload(activity, hostname, new GlassesOnSdkInitializeListener() {
            @Override
            public void onSuccess(List<IsFlowSupportedObject> list) {
                Logger.d(TAG, "reloadSdkAfterEnvironmentChange initMobile successful, executing onReloadAfterDomainChangeFinished");
                executeOnQrScanned(imageData, cameraParametersFromListener);
            }

            @Override
            public void onFailure(GlassesOnSdkInitializeException e) {
                Logger.e(TAG, "reloadSdkAfterEnvironmentChange failed to reload sdk " + e.getMessage());
                NativeAlertsManager.get().showQrRequestFailedAlert(activity);
            }
        });
    }
}
