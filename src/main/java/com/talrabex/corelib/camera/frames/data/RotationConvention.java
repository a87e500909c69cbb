package com.talrabex.corelib.camera.frames.data;

import java.util.ArrayList;

/**
 * The rotations, in degrees and in order, that turn an image from one orientation convention into
 * another; sent with a frame so the server can tell how the image it receives is turned.
 */
public class RotationConvention {

    private final ArrayList<Integer> rotationList = new ArrayList<>();

    public ArrayList<Integer> getRotationList() {
        return rotationList;
    }
}
