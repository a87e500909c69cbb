/*
 * Three-step image send contract: set the input, run an edit action, then emit the output data.
 */
package com.talrabex.corelib.camera.frames.process;

import com.talrabex.corelib.server.IServerCallback;

public interface ISendImageTask<T, E, R> {
    public ISendImageTask input(T input);
    public void action(E editBitmapAction, IBitmapListener bitmapListener, IServerCallback iServerCallback);
    public void output(R data);
}
