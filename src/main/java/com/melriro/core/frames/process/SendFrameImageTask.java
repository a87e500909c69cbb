/*
 * Takes one camera frame, edits it on a background thread and uploads it as a multipart
 * verification request. Callers set the frame with input() before calling action(). The worker
 * thread first tries the editor's crop-and-rotate path. If that returns null, it decodes, edits
 * and recompresses the frame instead, then calls output(). output() writes the bytes back into the
 * frame and hands it to RequestsManager with the stored callback.
 */
package com.melriro.core.frames.process;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.android.volley.VolleyError;
import com.melriro.core.frames.data.CameraData;
import com.melriro.core.sdk.logs.Logger;
import com.melriro.core.server.requests.RequestsManager;

import java.io.ByteArrayOutputStream;

public class SendFrameImageTask implements ISendImageTask<CameraData, IEditBitmapAction, byte[]> {

    /**
     * Stored in action() so that output() can forward it to the request.
     */
    private IServerCallback iServerCallback;
    private String url;
    private Context mContext;
    /**
     * The frame is changed in place by the worker thread (sizes, crop height, extra data,
     * orientation, image bytes) before it is uploaded.
     */
    private CameraData input;
    private static final String TAG = "SendFrameImageTask";

    public SendFrameImageTask(Context c, String url) {
        this.mContext = c;
        this.url = url;
    }

    @Override
    public ISendImageTask input(CameraData cameraData) {
        this.input = cameraData;
        return this;
    }

    @Override
    public void action(final IEditBitmapAction editBitmapAction, final IBitmapListener bitmapListener, final IServerCallback serverCallback) {
        this.iServerCallback = serverCallback;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //pre-check for Image
                    if (input.image_data == null || input.image_data.length <= 0) {
                        // A null or zero-length buffer is reported as an error and nothing is
                        // uploaded; the callback runs on the worker thread.
                        serverCallback.onError(new VolleyError("image is empty"));
                        return;
                    }

                    //first trying to crop and rotate
                    if (editBitmapAction != null) {
                        // A null result means this editor does not crop this way, so control falls
                        // through to the bitmap path below.
                        byte[] croppedImage = editBitmapAction.cropAndRotateImage(input.image_data, 
                                input.previewFormat, input.previewHeight, input.previewWidth, 
                                input.compress, input.bottomCropHeight, input.displayOrientation);
                        //if crop succeed send image to the server
                        if(croppedImage != null){
                            //image is already cropped and rotated, so its size becomes the picture size
                            input.pictureHeight = input.previewHeight;
                            input.pictureWidth = input.previewWidth;
                            // Zeroed because the returned bytes already have the crop applied.
                            input.bottomCropHeight = 0;

                            bitmapListener.rectAfterCrop(editBitmapAction.getCropRect());

                            //send cropped and rotated image to server
                            output(croppedImage);
                            // Returning here skips the fallback path, so the frame is uploaded
                            // only once.
                            return;
                        }
                    }
                    // Starts as the raw bytes, which are uploaded unchanged when there is no
                    // editor.
                    byte[] finalImageData = input.image_data;
                    if (editBitmapAction != null) {
                        Log.i(TAG, "input.displayOrientation" + input.displayOrientation + "editBitmapAction" + editBitmapAction.toString());
                        // The extra data and the new rotation are read from the editor after this
                        // call, because editDataImage is what produces them.
                        Bitmap bitmap2 = editBitmapAction.editDataImage(finalImageData, input, input.displayOrientation);
                        //get extra data from app
                        input.extraData = editBitmapAction.getExtraData();
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // Re-encodes the edited bitmap as JPEG, using the frame's compress value
                        // as the quality argument of Bitmap.compress.
                        bitmap2.compress(Bitmap.CompressFormat.JPEG, input.compress, stream);
                        finalImageData = stream.toByteArray();
                        // The pixels are already rotated, so the frame now reports the editor's
                        // resulting rotation instead of the camera's.
                        input.displayOrientation = editBitmapAction.getNewRotation();
                        //bounding box of the edited image
                        input.extraData.put("bbox_1", "0");
                        input.extraData.put("bbox_2", "0");
                        // The box spans the whole edited bitmap, from origin 0,0 to its full size;
                        // for example, a 480x480 result gives 0, 0, 480, 480. getExtraData() must
                        // return a map here.
                        input.extraData.put("bbox_3", bitmap2.getWidth());
                        input.extraData.put("bbox_4", bitmap2.getHeight());
                        bitmapListener.rectAfterCrop(editBitmapAction.getCropRect());
                    }
                    output(finalImageData);
                    // Hint to reclaim the large bitmap and byte buffers once the upload has been
                    // handed off.
                    System.gc();

                } catch (OutOfMemoryError e) {
                    // Decoding or compressing a full frame can exhaust memory; the error is
                    // wrapped in a VolleyError so callers see it through the same callback.
                    System.gc();
                    Logger.e(TAG, "Out of memory", e);
                    serverCallback.onError(new VolleyError(e));
                }
            }
        }).start();

    }

    @Override
    public void output(byte[] finalImageData) {
        // Replaces the frame's image in place, so input holds the uploaded bytes afterwards.
        input.image_data = finalImageData;
        RequestsManager.get().verificationMultiPartRequest(mContext, this.input, this.url, iServerCallback);
    }
}
