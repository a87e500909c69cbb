package com.melriro.core.frames.controllers;

import com.melriro.core.camera.output.IFrameListener;

public interface ICameraHandler {
    IFrameListener getFrameListener();

    Runnable onInstructionFinish();

    void reset();
}
