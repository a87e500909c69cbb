/*
 * Turns a YUV camera frame into a rotated square bitmap and records the crop it applied back into
 * the frame. editDataImage converts the bytes, optionally scales them down and recomputes the
 * bottom crop for the new size. rotateManually then builds a matrix from getNewRotation() minus
 * the display orientation. createNewBitmap crops and rotates in one call. It relies on input and
 * bottomCropHeight set by editDataImage, so it must run after it.
 */
package com.talrabex.corelib.camera.frames.process;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;

import com.talrabex.corelib.camera.frames.data.RequestData;
import com.talrabex.corelib.utils.ImageUtils;

import java.util.HashMap;

public class EditBitmapActionRotateToLeft implements IEditBitmapAction {

    private Rect rectCrop;
    private HashMap<String, Object> extraData;
    private RequestData input;
    /**
     * Horizontal offset of the square crop; taken from the frame and recomputed after scaling.
     */
    private int bottomCropHeight;

    @Override
    public Bitmap editDataImage(byte[] cameraImage, RequestData cameraData, int rotation) {
        extraData = cameraData.getExtraData();
        bottomCropHeight = cameraData.getBottomCropHeight();
        input = cameraData;
        // Conversion uses the picture width and height, not the preview size.
        Bitmap bitmap = ImageUtils.yuvBytesToBitmap(cameraImage, cameraData.getPictureWidth(), cameraData.getPictureHeight(), cameraData.getCompress());
        // Scales only when a target width is set (non-zero) and differs from the current preview
        // width; the preview size then follows the scaled size.
        if(cameraData.getScaleDownWidth() != 0 && cameraData.getScaleDownWidth() != cameraData.getPreviewWidth()) {
            bitmap = ImageUtils.scaleDownBitmap(bitmap, cameraData.getScaleDownWidth(), cameraData.getScaleDownHeight());
            cameraData.setPreviewWidth(cameraData.getScaleDownWidth());
            cameraData.setPreviewHeight(cameraData.getScaleDownHeight());
            // Centres the square horizontally; for example, scaling to 640x480 gives (640 - 480) /
            // 2 = 80.
            bottomCropHeight = (cameraData.getPreviewWidth()
                    - cameraData.getPreviewHeight())/2;
            cameraData.setBottomCropHeight(bottomCropHeight);
        }

        bitmap = rotateManually(bitmap, cameraData.getDisplayOrientation());

        return bitmap;
    }

    @Override
    public byte[] editDataImageAndConvertToByteArray(RequestData cameraData) {
        return cameraData.getImageData();
    }

    @Override
    public byte[] cropAndRotateImage(byte[] imageData, int previewFormat, int previewHeight, int previewWidth, int compress, int bottomCropHeight, int displayOrientation) {
        return null;
    }

    public Bitmap rotateManually(Bitmap bitmap, int rotation) {
        Matrix matrix = new Matrix();
        // Net rotation is relative to the display orientation: 90 - 0 turns the image 90 degrees,
        // while 90 - 90 leaves it unturned.
        matrix.postRotate(getNewRotation() - rotation);
        return createNewBitmap(bitmap, matrix);
    }

    protected Bitmap createNewBitmap(Bitmap bitmap, Matrix matrix) {
        // The crop is a square whose side is the bitmap height, starting at bottomCropHeight on x.
        // For example, a 640x480 bitmap with offset 80 is cropped to x 80..560 and y 0..480.
        int x = bottomCropHeight, y = 0;
        int newWidth = bitmap.getHeight();
        int newHeight = bitmap.getHeight();
        rectCrop = new Rect(x, y, x + newWidth, y + newHeight);
        Bitmap newB = Bitmap.createBitmap(bitmap, rectCrop.left, rectCrop.top, rectCrop.width(), rectCrop.height(), matrix, true);
        // Records the crop origin in the frame and clears its bottom crop, because the returned
        // bitmap is already cropped.
        input.setCropOriginX(input.getBottomCropHeight()); // update rectParams and bottomcrop after created new image after crop
        input.setCropOriginY(0);
        input.setBottomCropHeight(0);
        return newB;
    }


    @Override
    public int getNewRotation() {
        // Target orientation in degrees; subclasses override it to change the net rotation.
        return 90;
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
        return rectCrop;
    }

    public HashMap<String, Object> getExtraData() {
        return extraData;
    }

    /**
     * Integer crop box, declared as an inner class so the eye-based constructor can read the
     * enclosing instance's extraData.
     */
    class RectToCrop {
        int x;
        int y;
        int width;
        int height;

        public RectToCrop(int width, int height) {
            x = 0;
            y = 0;
            this.height = height;
            this.width = width;
        }

        public RectToCrop(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.height = height;
            this.width = width;
        }

        /**
         * The box is sized from the eye positions passed in, but placed using the eye values read
         * from extraData.
         */
        public RectToCrop(Bitmap bitmap, float x1, float x2, float y1, float y2) {
            //calculate distance between eyes
            height = width = (int)Math.sqrt(Math.pow(x1 - x2, 2)+ Math.pow(y1-y2,2));
            //edit width and height to add margin
            width *= 2.5;
            // The side is 2.5 times the eye distance; for example, eyes 100 apart give a 250
            // square.
            height *= 2.5;
            int max_x = (int)Math.max(((Float)extraData.get("leye_x")).floatValue(), ((Float)extraData.get("reye_x")).floatValue());
            int centerY = (int) ((((Float)extraData.get("leye_y")) + ((Float)extraData.get("reye_y")))/2.0f);
            // x starts width / 1.2 to the left of the larger eye x, clamped at 0; for example,
            // max_x 400 and width 250 give x 191.
            x = (int)Math.max(0, max_x-(width/1.2));
            // The box is centred vertically on the mean eye y, clamped at 0.
            y = Math.max(0, centerY-(height/2));
            // A box that runs past the bottom or right edge is reset to start at 0 with the full
            // bitmap dimension, rather than being shifted back inside.
            if(y + height > bitmap.getHeight()) {
                y = 0;
                height = bitmap.getHeight();
            }
            if(x + width > bitmap.getWidth()) {
                x = 0;
                width = bitmap.getWidth();
            }
        }
    }
}
