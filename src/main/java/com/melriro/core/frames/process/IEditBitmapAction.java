package com.melriro.core.frames.process;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.melriro.core.frames.data.CameraData;

import java.util.HashMap;

/**
 * Turns a camera frame into upload bytes; a null from cropAndRotateImage makes callers use
 * editDataImage.
 */
public interface IEditBitmapAction {
    public Bitmap editDataImage(byte[] cameraImage, CameraData cameraData, int rotation);
    public byte[] editDataImageAndConvertToByteArray(CameraData cameraData);
    public byte[] cropAndRotateImage(byte[] imageData, int previewFormat, int previewHeight, int previewWidth, int compress, int bottomCropHeight, int displayOrientation);
    public int getNewRotation();
    public int getImageWidth();
    public int getImageHeight();
    public Rect getCropRect();
    public HashMap<String, Object> getExtraData();
}
