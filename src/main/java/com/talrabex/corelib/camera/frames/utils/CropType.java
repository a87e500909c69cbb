/*
 * Crop modes, each mapping to the bitmap edit applied to frames.
 */
package com.talrabex.corelib.camera.frames.utils;

import com.talrabex.corelib.camera.frames.process.EditBitmapActionEyesRotateToLeftFrontCamera;
import com.talrabex.corelib.camera.frames.process.EditBitmapActionRotateToLeft;
import com.talrabex.corelib.camera.frames.process.IEditBitmapAction;

public enum CropType {
    square, eyes, none;

    /**
     * Returns a new action on every call; none has no edit and yields null, so callers must handle
     * it.
     */
    public IEditBitmapAction getEditBitmapActionNewInstance(){
        if(this == CropType.square) {
            return new EditBitmapActionRotateToLeft();
        }else if(this == CropType.eyes){
            return new EditBitmapActionEyesRotateToLeftFrontCamera();
        }

        return null;
    }
}
