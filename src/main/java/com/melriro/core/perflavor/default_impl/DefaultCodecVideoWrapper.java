package com.melriro.core.perflavor.default_impl;

import android.content.Context;

import com.melriro.core.perflavor.api.ICodecVideoWrapper;
import com.melriro.core.tilt.compress.CodecVideoListeners;

public class DefaultCodecVideoWrapper implements ICodecVideoWrapper {
  /**
   * Does nothing, so createVideoListener is never called and a caller waiting on it gets no
   * notice.
   */
  @Override
  public void createVideoFromInnerFilesImages(Context context, int previewWidth, int previewHeight, CodecVideoListeners.ListenToFinishCreateVideo createVideoListener) {

  }
}
