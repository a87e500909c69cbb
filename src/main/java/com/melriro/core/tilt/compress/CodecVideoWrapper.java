package com.melriro.core.tilt.compress;

import android.content.Context;

import com.melriro.core.perflavor.api.ICodecVideoWrapper;
import com.melriro.core.sdk.logs.Logger;
import com.melriro.core.tilt.compress.impl.CodecImagesAsyncTask;
import com.melriro.core.tilt.compress.impl.CodecImagesListener;

import java.io.File;

public class CodecVideoWrapper implements ICodecVideoWrapper {

    private static final String TAG = CodecVideoWrapper.class.getSimpleName();

    /**
     * Frames are read from cache/tilt and the video is written to cache/tilt<tiltIndex>.mp4, so
     * each series gets its own file.
     */
    @Override
    public void createVideoFromInnerFilesImages(final Context context, final int tiltIndex, final int tiltFramesCount,
                                                final CodecVideoListeners.ListenToFinishCreateVideo listenToFinishCreateVideo) {
        File cacheDir = context.getCacheDir();

        final File src = new File(cacheDir.getPath() + "/tilt");
        final File dest = new File(cacheDir.getPath(), "tilt" + tiltIndex + ".mp4");
        new CodecImagesAsyncTask(new CodecImagesListener() {
            @Override
            public void onSuccess() {
                listenToFinishCreateVideo.onFinishExecute(dest);
            }

            @Override
            public void onFailure(Throwable throwable) {
                // The failure is only logged. The caller's listener is not called, so it gets no
                // signal.
                Logger.e(TAG, "onFailure", throwable);
            }
        }, dest, src, tiltIndex, tiltFramesCount, context.getContentResolver()).execute();
    }
}
