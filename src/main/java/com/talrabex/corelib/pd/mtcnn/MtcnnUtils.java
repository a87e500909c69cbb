package com.talrabex.corelib.pd.mtcnn;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

public class MtcnnUtils {

    /**
     * Whether the point of the image shown at the center of the screen lies in the face box. The
     * image fills the screen width, so the screen center is the image's horizontal center, at the
     * height of the screen center scaled to the image.
     */
    public static boolean checkIfCenterIntoBox(Activity activity, Bitmap bitmap, MtcnnBox box) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        float scale = (float) bitmap.getWidth() / metrics.widthPixels;
        int centerX = bitmap.getWidth() / 2;
        int centerY = (int) (metrics.heightPixels / 2f * scale);
        return centerX >= box.box[0] && centerX <= box.box[2] && centerY >= box.box[1] && centerY <= box.box[3];
    }
}
