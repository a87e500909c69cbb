/*
 * Decodes an encoded image and cuts a square whose side is its shorter dimension, rotating only
 * portrait input. The crop offset is the frame's bottom crop height, applied to y for portrait and
 * to x for landscape. The rectangle and the frame's display orientation are kept for getCropRect()
 * and getNewRotation(). The other interface methods return null or 0.
 */
package com.talrabex.corelib.camera.frames.process;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;

import com.talrabex.corelib.camera.frames.data.RequestData;
import com.talrabex.corelib.sdk.logs.Logger;

import java.util.HashMap;

@Deprecated
public class EditBitmapActionRotateCropSquare implements IEditBitmapAction {

    private int newRotation;
    private Rect cropRect;

    @Override
    public Bitmap editDataImage(byte[] cameraImage, RequestData cameraData, int rotation) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(cameraImage, 0, cameraImage.length);
        newRotation = cameraData.getDisplayOrientation();
        int x = 0, y = 0;
        // These defaults apply when width equals height: the whole image, unrotated, from 0,0.
        int newWidth = bitmap.getHeight();
        int newHeight = bitmap.getHeight();
        Bitmap newB;
        Matrix matrix = new Matrix();
        if(bitmap.getWidth() < bitmap.getHeight()) {
            // Rotates by the inverse of the display orientation; for example, 90 becomes 270.
            matrix.postRotate(360 - cameraData.getDisplayOrientation());
            x = 0;
            y = cameraData.getBottomCropHeight();
            // Portrait case: for example, 480x640 with a bottom crop of 80 gives a 480x480 square
            // starting at y 80.
            newHeight = newWidth = bitmap.getWidth();
        } else if(bitmap.getHeight() < bitmap.getWidth()) {
            // Landscape case: the offset moves along x and no rotation is applied. For example,
            // 640x480 with a crop of 80 gives 480x480 starting at x 80.
            x = cameraData.getBottomCropHeight();
            y = 0;
            newHeight = bitmap.getHeight();
            newWidth = bitmap.getHeight();
        }
        try {
            newB = Bitmap.createBitmap(bitmap, x, y, newWidth, newHeight, matrix, true);
            // On success the rect is the cropped area; after a failure it covers the whole
            // decoded bitmap.
            cropRect = new Rect(x,y, x+newWidth, y+newHeight);
        } catch (IllegalArgumentException e) {
            Logger.d("EditBitmapActionRotateCropSquare",e.getMessage().concat(" BITMAP DATA: " + "bitmap.getWidth(): "
                    + bitmap.getWidth() + " bitmap.getHeight() " + bitmap.getHeight() + " X: " + x + " Y: " + y +" NEW WIDTH: " + newWidth +" NEW HEIGHT: " +newHeight));
            // createBitmap throws when the square extends past the bitmap, so the uncut decoded
            // bitmap is returned instead.
            newB = bitmap;
            cropRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        return newB;
    }

    @Override
    public byte[] cropAndRotateImage(byte[] imageData, int previewFormat, int previewHeight, int previewWidth, int compress, int bottomCropHeight, int displayOrientation) {
        return null;
    }

    @Override
    public byte[] editDataImageAndConvertToByteArray(RequestData cameraData) {
        return null;
    }

    @Override
    public int getNewRotation() {
        return newRotation;
    }

    @Override
    public int getImageWidth() {
        return 0;
    }

    @Override
    public int getImageHeight() {
        return 0;
    }

    @Override
    public Rect getCropRect() {
        return cropRect;
    }

    @Override
    public HashMap<String, Object> getExtraData() {
        return null;
    }

}
