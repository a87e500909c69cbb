package com.talrabex.corelib.pd.mtcnn;

import android.content.res.AssetManager;
import android.graphics.Bitmap;

import java.io.IOException;
import java.util.Vector;

/**
 * Stand-in for the MTCNN face detector. The detector runs a TensorFlow Lite model from the app's
 * assets; no runtime for that model can be had in this build, so creating it fails, and
 * MtcnnWrapper then reports no face.
 */
public class MTCNN {

    public MTCNN(AssetManager assetManager) throws IOException {
        throw new IOException("MTCNN face detection is not available: no TensorFlow Lite runtime in this build");
    }

    public Vector<MtcnnBox> detectFaces(Bitmap bitmap, int minFaceSize) {
        return new Vector<>();
    }
}
