/*
 * Front-camera variant of the rotate-to-left editor. After rotating, it narrows the frame to a box
 * around the eyes when the frame's extra data carries eye coordinates. It reuses the parent's
 * decode and rotate flow and overrides only the bitmap-creation step. The final crop is kept in
 * rectToCrop for getCropRect().
 */
package com.talrabex.corelib.camera.frames.process;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;

import com.talrabex.corelib.camera.frames.data.RequestData;
import com.talrabex.corelib.sdk.logs.Logger;

import java.util.HashMap;

public class EditBitmapActionEyesRotateToLeftFrontCamera extends EditBitmapActionRotateToLeft {

    private static final String TAG = EditBitmapActionEyesRotateToLeftFrontCamera.class.getSimpleName();
    private HashMap<String, Object> extraData;
    private RectToCrop rectToCrop;

    @Override
    public Bitmap editDataImage(byte[] bytes, RequestData cameraData, int rotation) {
        // Captured before calling super, so that createNewBitmap, reached through the parent's
        // rotateManually, can read the eye coordinates.
        this.extraData = cameraData.getExtraData();
        return super.editDataImage(bytes, cameraData, rotation);
    }


    @Override
    protected Bitmap createNewBitmap(Bitmap bitmap, Matrix matrix) {
        //also rotate pixel axis
        rectToCrop = new RectToCrop(bitmap.getWidth(), bitmap.getHeight());
        // The first pass rotates the whole bitmap without cropping; the parent's bottomCropHeight
        // offset is not used here.
        Bitmap newb = Bitmap.createBitmap(bitmap, rectToCrop.x, rectToCrop.y, rectToCrop.width, rectToCrop.height, matrix, true);
        if(extraData != null && extraData.containsKey("leye_x")) {
            RectToCrop frameRect = rectToCrop;
            try {
                // All four eye values must be Float. Any other type throws ClassCastException,
                // which leaves the rotated, uncropped bitmap and the full-frame rect in place.
                rectToCrop = new RectToCrop(newb,
                        ((Float) extraData.get("leye_x")).floatValue(),
                        ((Float) extraData.get("reye_x")).floatValue(), ((Float) extraData.get("leye_y")).floatValue(),
                        ((Float) extraData.get("reye_y")).floatValue());
                try {
                    // The second pass crops the rotated bitmap. The eye values are then shifted by
                    // the crop origin; for example, leye_x 300 with x 200 becomes 100.
                    newb = Bitmap.createBitmap(newb, rectToCrop.x, rectToCrop.y, rectToCrop.width, rectToCrop.height);
                    //fix eyes cords according to new bitmap cropping
                    extraData.put("leye_x", ((Float) extraData.get("leye_x")) - rectToCrop.x);
                    extraData.put("leye_y", ((Float) extraData.get("leye_y")) - rectToCrop.y);
                    extraData.put("reye_x", ((Float) extraData.get("reye_x")) - rectToCrop.x);
                    extraData.put("reye_y", ((Float) extraData.get("reye_y")) - rectToCrop.y);
                } catch (IllegalArgumentException e) {
                    Logger.e(TAG,"EditBitmapActionEyesRotateToLeftFrontCamera createBitmap IllegalArgumentException", e);
                    // A crop that does not fit the bitmap falls back to the full rotated frame, so
                    // getCropRect() still matches the returned bitmap.
                    rectToCrop = frameRect;
                }
            } catch (ClassCastException e) {
                Logger.e(TAG,"EditBitmapActionEyesRotateToLeftFrontCamera ClassCastException", e);
            }
        }
        return newb;
    }

    @Override
    public Rect getCropRect() {
        return new Rect(rectToCrop.x, rectToCrop.y, rectToCrop.x + rectToCrop.width, rectToCrop.y + rectToCrop.height);
    }

    @Override
    public int getNewRotation() {
        // Fixed at 270 degrees; the parent rotates by this value minus the display orientation.
        return 270;
    }

}
