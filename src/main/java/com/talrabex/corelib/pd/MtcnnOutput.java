/*
 * Holds one face detection as a box and five landmark points, set once in the constructor and read
 * through getters. The fields are final, but each getter returns the same Rect or Point object it
 * was given, so changing it through a getter changes this detection too.
 */
package com.talrabex.corelib.pd;

import android.graphics.Point;
import android.graphics.Rect;

/**
 * One face found by MTCNN: its box and its five landmarks, in the image's pixels.
 */
public class MtcnnOutput {

    private final Rect faceBox;
    private final Point leftEye;
    private final Point rightEye;
    private final Point nose;
    private final Point leftMouthCorner;
    private final Point rightMouthCorner;

    /**
     * Stored as given, without null checks.
     */
    public MtcnnOutput(Rect faceBox, Point leftEye, Point rightEye, Point nose, Point leftMouthCorner, Point rightMouthCorner) {
        this.faceBox = faceBox;
        this.leftEye = leftEye;
        this.rightEye = rightEye;
        this.nose = nose;
        this.leftMouthCorner = leftMouthCorner;
        this.rightMouthCorner = rightMouthCorner;
    }

    public Rect getFaceBox() {
        return faceBox;
    }

    public Point getLeftEye() {
        return leftEye;
    }

    public Point getRightEye() {
        return rightEye;
    }

    public Point getNose() {
        return nose;
    }

    public Point getLeftMouthCorner() {
        return leftMouthCorner;
    }

    public Point getRightMouthCorner() {
        return rightMouthCorner;
    }
}
