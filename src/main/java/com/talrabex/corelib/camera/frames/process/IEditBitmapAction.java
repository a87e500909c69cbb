/*
 * Implementations build the bitmap in editDataImage and keep the crop state it used, so
 * getCropRect and getExtraData describe the latest call.
 */
package com.talrabex.corelib.camera.frames.process;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.talrabex.corelib.camera.frames.data.RequestData;

import java.util.HashMap;

/**
 * Turns a camera frame into upload bytes; a null from cropAndRotateImage makes callers use
 * editDataImage.
 */
public interface IEditBitmapAction {
    public Bitmap editDataImage(byte[] cameraImage, RequestData cameraData, int rotation);
    public byte[] editDataImageAndConvertToByteArray(RequestData cameraData);
    public byte[] cropAndRotateImage(byte[] imageData, int previewFormat, int previewHeight, int previewWidth, int compress, int bottomCropHeight, int displayOrientation);
    public int getNewRotation();
    public int getImageWidth();
    public int getImageHeight();
    /**
     * Call after editDataImage; before it this returns null, or the eye variant throws
     * NullPointerException.
     */
    public Rect getCropRect();
    /**
     * Null for the square cropper; otherwise the request's map, with eye coordinates rewritten
     * relative to the crop.
     */
    public HashMap<String, Object> getExtraData();
}
