/*
 * Builds a video from the stored frame images of one tilt index and reports when it finishes
 * through a listener.
 */
package com.talrabex.corelib.perflavor.api;

import android.content.Context;

import com.talrabex.corelib.tilt.compress.CodecVideoListeners;

public interface ICodecVideoWrapper {
  void createVideoFromInnerFilesImages(Context context, int tiltIndex, int tiltFramesCount, String framesDirName,
                                              CodecVideoListeners.ListenToFinishCreateVideo createVideoListener);
}
