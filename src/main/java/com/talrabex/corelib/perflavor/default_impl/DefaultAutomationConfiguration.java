/*
 * Passes values through unchanged. Each getter returns its argument as given; for example, a 640
 * by 480 preview yields the tuple (640, 480). Every setter ignores its value, and the next-frame
 * step does nothing.
 */
package com.talrabex.corelib.perflavor.default_impl;

import android.content.Context;

import com.talrabex.corelib.perflavor.api.IAutomationConfiguration;
import com.talrabex.corelib.utils.Tuple;

public class DefaultAutomationConfiguration implements IAutomationConfiguration {
  @Override
  public Tuple<Integer, Integer> getPreviewSizeToUse(int previewWidth, int previewHeight) {
    return new Tuple<>(previewWidth, previewHeight);
  }

  @Override
  public void setPreviewSizeToUse(String previewSizeToUse) {
  }

  @Override
  public void setFocalLengthToUse(float focalLength) {
  }

  @Override
  public float getFocalLengthToReport(float focalLength) {
    return focalLength;
  }

  @Override
  public void setIsFocusedToReport(boolean focusState) {
  }

  @Override
  public boolean getIsFocusedToReport(boolean shouldFocus) {
    return shouldFocus;
  }

  @Override
  public void tiltManualFramesProceedToNextFrame(Context context) {
  }

  @Override
  public void setIsTiltManualFramesMode(boolean value) {
  }

  @Override
  public boolean getIsTiltManualFramesModeOn() {
    // Always false, whatever was passed to setIsTiltManualFramesMode, because that setter stores
    // nothing.
    return false;
  }
}
