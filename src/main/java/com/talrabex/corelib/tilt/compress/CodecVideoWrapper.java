package com.talrabex.corelib.tilt.compress;

import android.content.Context;

import com.talrabex.corelib.perflavor.api.ICodecVideoWrapper;
import com.talrabex.corelib.sdk.logs.Logger;
import com.talrabex.corelib.tilt.compress.impl.CodecImagesAsyncTask;
import com.talrabex.corelib.tilt.compress.impl.CodecImagesListener;

import java.io.File;

public class CodecVideoWrapper implements ICodecVideoWrapper {

    private static final String TAG = CodecVideoWrapper.class.getSimpleName();

    /**
     * Frames are read from cache/<framesDirName> and the video is written to
     * cache/<framesDirName><tiltIndex>.mp4, so each series gets its own file.
     */
    @Override
    public void createVideoFromInnerFilesImages(final Context context, final int tiltIndex, final int tiltFramesCount, final String framesDirName,
                                                final CodecVideoListeners.ListenToFinishCreateVideo listenToFinishCreateVideo) {
        File cacheDir = context.getCacheDir();

        final File src = new File(cacheDir.getPath() + "/" + framesDirName);
        final File dest = new File(cacheDir.getPath(), framesDirName + tiltIndex + ".mp4");
        new CodecImagesAsyncTask(new CodecImagesListener() {
            @Override
            public void onSuccess() {
                listenToFinishCreateVideo.onFinishExecute(dest);
            }

            @Override
            public void onFailure(Throwable throwable) {
                // The failure is logged, any partial video is deleted and the caller's listener still
                // gets its path, so the caller's upload fails and it reports its tilt error.
                Logger.e(TAG, "onFailure", throwable);
                dest.delete();
                listenToFinishCreateVideo.onFinishExecute(dest);
            }
        }, dest, src, tiltIndex, tiltFramesCount, context.getContentResolver()).execute();
    }
}
