/*
 * Adjusts camera automation values: the preview size to use, and the focal length and focus state
 * to report. It also has a tilt manual-frames mode that callers can switch on or off and step
 * through.
 */
package com.talrabex.corelib.perflavor.api;

import android.content.Context;

import com.talrabex.corelib.utils.Tuple;

public interface IAutomationConfiguration {
  Tuple<Integer, Integer> getPreviewSizeToUse(int previewWidth, int previewHeight);

  void setPreviewSizeToUse(String previewSizeToUse);

  void setFocalLengthToUse(float focalLength);

  float getFocalLengthToReport(float focalLength);

  void setIsFocusedToReport(boolean focusState);

  boolean getIsFocusedToReport(boolean shouldFocus);

  void tiltManualFramesProceedToNextFrame(Context context);

  void setIsTiltManualFramesMode(boolean value);

  boolean getIsTiltManualFramesModeOn();
}
