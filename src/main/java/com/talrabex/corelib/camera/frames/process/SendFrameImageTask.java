/*
 * Takes one camera frame held in a RequestData, prepares its image bytes on a background thread
 * and uploads them with a VerificationRepository request to the given url. Parsed results or
 * errors go to an IServerCallback. input(...) must be called before action(...), because the
 * worker thread reads the shared input field and output(...) writes back into it. action(...) also
 * stores the callback in a field that output(...) later reads. The bytes come from one of two
 * paths: a crop-and-rotate that yields bytes directly, or an edited Bitmap that is compressed to
 * JPEG, with bounding-box values added to the request.
 */
package com.talrabex.corelib.camera.frames.process;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.talrabex.corelib.camera.frames.data.RequestData;
import com.talrabex.corelib.sdk.config.GlassesOnSDKConfig;
import com.talrabex.corelib.sdk.logs.Logger;
import com.talrabex.corelib.sdk.logs.exceptions.ServerErrorSdkException;
import com.talrabex.corelib.server.IServerCallback;
import com.talrabex.corelib.server.repositories.VerificationRepository;
import com.talrabex.corelib.utils.JsonUtils;

import java.io.ByteArrayOutputStream;

public class SendFrameImageTask implements ISendImageTask<RequestData, IEditBitmapAction, byte[]> {
    private static final String TAG = "SendFrameImageTask";
    protected Context mContext;
    /**
     * Mutable request shared by the worker thread and output(); its image data, sizes, orientation
     * and extras are overwritten during processing.
     */
    protected RequestData input;
    /**
     * Replaced on every action() call, so two overlapping calls on one instance would both report
     * to the latest callback.
     */
    protected IServerCallback iServerCallback;
    protected String url;

    public SendFrameImageTask(Context context, String url) {
        mContext = context;
        this.url = url;
    }

    @Override
    public ISendImageTask input(RequestData data) {
        input = data;
        return this;
    }

    @Override
    public void action(final IEditBitmapAction editBitmapAction, final IBitmapListener listener, final IServerCallback
            iServerCallback) {
        this.iServerCallback = iServerCallback;
        // Each call starts its own thread so cropping, decoding and compression run off the
        // caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap;
                    byte[] imageBytes = null;
                    // Null or zero-length image data skips all processing and reports "image is
                    // empty" through onError.
                    if (input.getImageData() != null && input.getImageData().length > 0) {
                        if (editBitmapAction != null) {
                            // First path: if the action returns bytes, they are sent as they are;
                            // a null result falls through to the Bitmap path below.
                            imageBytes = editBitmapAction.cropAndRotateImage(input.getImageData(), input.getPreviewFormat(), input.getPreviewHeight(), input.getPreviewWidth(),
                                    input.getCompress(), input.getBottomCropHeight(), input.getDisplayOrientation());
                            if (imageBytes != null) {
                                // The request now describes the cropped bytes: picture size is
                                // taken from the preview height and width, and the bottom crop is
                                // reset to 0.
                                input.setPictureHeight(input.getPreviewHeight());
                                input.setPictureWidth(input.getPreviewWidth());
                                input.setBottomCropHeight(0);
                                listener.rectAfterCrop(editBitmapAction.getCropRect());
                                output(imageBytes);
                                // Returning here skips the Bitmap path and the later recycle and
                                // gc calls.
                                return;
                            }
                        }
                        // Raw frame bytes are the fallback; with no edit action they are uploaded
                        // unchanged.
                        imageBytes = input.getImageData();
                        bitmap = null;
                        if (editBitmapAction != null) {
                            Log.i(TAG, "input.displayOrientation"+ input.getDisplayOrientation() + "editBitmapAction"+ editBitmapAction.toString());
                            bitmap = editBitmapAction.editDataImage(imageBytes, input, input.getDisplayOrientation());
                            input.setExtraData(editBitmapAction.getExtraData());
                            ByteArrayOutputStream blob = new ByteArrayOutputStream();
                            // JPEG quality comes from getCompress(), the 0–100 scale of
                            // Bitmap.compress.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, input.getCompress(), blob);
                            imageBytes = blob.toByteArray();
                            // The orientation sent with the request becomes the one the action
                            // reports after editing, not the original display orientation.
                            input.setDisplayOrientation(editBitmapAction.getNewRotation());
                            // The box spans the whole edited bitmap from origin (0,0); a 640x480
                            // result gives 0, 0, 640, 480.
                            input.getExtraData().put("bbox_1", "0");
                            input.getExtraData().put("bbox_2", "0");
                            input.getExtraData().put("bbox_3", bitmap.getWidth());
                            input.getExtraData().put("bbox_4", bitmap.getHeight());
                            listener.rectAfterCrop(editBitmapAction.getCropRect());
                        }
                        output(imageBytes);
                        // Safe to recycle here because output() has already received the
                        // compressed bytes and never touches the Bitmap.
                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                        System.gc();
                    } else {
                        iServerCallback.onError(new Throwable("image is empty"));
                    } }
                 catch (OutOfMemoryError e) {
                    System.gc();
                    Logger.e(TAG, "Out of memory", e);
                    iServerCallback.onError(e);
                }
            }
        }).start();
    }

            @Override
            public void output(byte[] data) {
                // Stores the processed bytes back into the shared request, so the repository
                // uploads them rather than the raw frame.
                input.setImageData(data);
                // Start time used only to measure how long an error response took.
                long requestSendingStartTime = System.currentTimeMillis();
                // On success the JSON array reply is parsed into actions for onServerGoodResults;
                // on failure the callback is told first, then the error is logged.
                new VerificationRepository(mContext, input).doRequest(url, null)
                        .subscribe((next) ->
                                        iServerCallback.onServerGoodResults(JsonUtils.parseToBaseActionArray(next.getAsJsonArray())),
                                error -> {
                                    iServerCallback.onError(error);
                                    long requestSendingEndTime = System.currentTimeMillis();
                                    // Elapsed milliseconds between sending and the error, recorded
                                    // in the exception along with the host url joined to this url.
                                    long timeToGetResponseForVerificationRequestInMillis = requestSendingEndTime - requestSendingStartTime;
                                    Logger.e("verificationMultiPartRequest", "verificationMultiPartRequest: onErrorResponse " + error.getMessage(),
                                            new ServerErrorSdkException("send verificationMultiPartRequest got error response", error,
                                                    GlassesOnSDKConfig.Companion.getInstance(mContext).getHostUrl() + url,
                                                    error.getMessage(), timeToGetResponseForVerificationRequestInMillis));

                                });
            }

        }
