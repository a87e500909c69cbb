/*
 * Contract for camera handlers: frame listener, instruction-finish callback, reset.
 */
package com.talrabex.corelib.camera.frames.controllers;

import com.talrabex.corelib.camera.output.IFrameListener;

public interface ICameraHandler {
    IFrameListener getFrameListener();

    Runnable onInstructionFinish();

    void reset();
}
