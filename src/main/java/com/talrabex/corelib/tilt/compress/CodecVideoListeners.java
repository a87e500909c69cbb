/*
 * Callback type through which a finished video file is handed back.
 */
package com.talrabex.corelib.tilt.compress;

import java.io.File;

public class CodecVideoListeners {
    
    public interface ListenToFinishCreateVideo {
        void onFinishExecute(File video);
    }
}
