/*
 * Wraps a single MTCNN face detector, built once from the app's assets, and turns its detections
 * into a face rectangle plus five landmark points. detectFaceLandmarks asks getFaceLandmarks for
 * one box; a null box, whether from a failed model load, no face, no chosen face or an exception,
 * comes back as a null result.
 */
package com.talrabex.corelib.pd;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.talrabex.corelib.pd.mtcnn.MTCNN;
import com.talrabex.corelib.pd.mtcnn.MtcnnBox;
import com.talrabex.corelib.pd.mtcnn.MtcnnUtils;
import com.talrabex.corelib.sdk.logs.Logger;

import java.io.IOException;
import java.util.Vector;

public class MtcnnWrapper {

    private static final String TAG = MtcnnWrapper.class.getSimpleName();
    private MTCNN mtcnn;
    /**
     * Created on the first getInstance call; later calls return it and ignore their context
     * argument.
     */
    private static MtcnnWrapper instance = null;

    public static MtcnnWrapper getInstance(Context appContext) {
        if (instance == null) {
            instance = new MtcnnWrapper(appContext);
        }
        return instance;
    }

    private MtcnnWrapper(Context ctx) {
        try {
            mtcnn = new MTCNN(ctx.getAssets());
        } catch (IOException e) {
            // On failure mtcnn stays null, and every later detection logs an error and returns
            // null.
            Logger.e(TAG, "failed to create MTCNN", e);
        }
    }

    public MtcnnOutput detectFaceLandmarks(Activity activity, Bitmap scaledWholeFrame) {

        MtcnnBox box = getFaceLandmarks(activity, scaledWholeFrame);
        if (box == null) {
            Logger.w(TAG, "detectFaceLandmarks no face found");
            return null;
        }

        // Rect takes left, top, right and bottom, so box[0..3] must be in that order; the five
        // landmarks are passed in order.
        return new MtcnnOutput(new Rect(box.box[0], box.box[1], box.box[2], box.box[3]), box.landmark[0], box.landmark[1], box.landmark[2], box.landmark[3], box.landmark[4]);
    }

    private MtcnnBox getFaceLandmarks(Activity mActivity, Bitmap bitmap) {

        if (mtcnn == null) {
            Logger.e(TAG, "MTCNN not initialized so EyesDetectorService not operational, skipping getEyesPoints");
            return null;
        }
        try {
            // Faces smaller than 120 pixels are not searched for.
            final int minImageFaceSize = 120; // minimum face size in pixels
            final Vector<MtcnnBox> allBoxes = mtcnn.detectFaces(bitmap, minImageFaceSize);
            MtcnnBox box = null;
            if (allBoxes.size() == 1) {
                box = allBoxes.get(0);
            } else if (allBoxes.size() > 1) {
                // The loop does not stop at a match, so when the screen-center check passes for
                // several boxes, the last of them is used; if it passes for none, box stays null.
                for (int index = 0; index < allBoxes.size(); index++) {
                    if (MtcnnUtils.checkIfCenterIntoBox(mActivity, bitmap, allBoxes.get(index))) {
                        box = allBoxes.get(index);
                        Logger.d(TAG, "real box is: " + index);
                    } else {
                        Logger.d(TAG, "screen center not in the box " + index);
                    }
                }
            }
            // A box with no landmarks counts as no face.
            if (box != null && box.landmark.length > 0) {
                return box;
            }

        } catch (Exception e) {
            Logger.e(TAG, "getEyesPoints error: " + e.getMessage(), e);
        }
        return null;
    }
}
