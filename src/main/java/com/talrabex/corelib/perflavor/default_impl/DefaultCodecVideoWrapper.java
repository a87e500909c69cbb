/*
 * Does nothing when asked for a video. No files are read and the listener is never called, so a
 * caller waiting for completion gets no answer.
 */
package com.talrabex.corelib.perflavor.default_impl;

import android.content.Context;

import com.talrabex.corelib.perflavor.api.ICodecVideoWrapper;
import com.talrabex.corelib.tilt.compress.CodecVideoListeners;

public class DefaultCodecVideoWrapper implements ICodecVideoWrapper {
  @Override
  public void createVideoFromInnerFilesImages(Context context, int tiltIndex, int tiltFramesCount, String framesDirName, CodecVideoListeners.ListenToFinishCreateVideo createVideoListener) {

  }
}
