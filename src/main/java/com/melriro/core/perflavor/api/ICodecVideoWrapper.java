package com.melriro.core.perflavor.api;

import android.content.Context;

import com.melriro.core.tilt.compress.CodecVideoListeners;

public interface ICodecVideoWrapper {
  /**
   * Completion is reported through createVideoListener rather than a return value.
   */
  void createVideoFromInnerFilesImages(Context context, int previewWidth, int previewHeight,
                                              CodecVideoListeners.ListenToFinishCreateVideo createVideoListener);
}
