package com.melriro.core.qr;

import com.melriro.core.camera.output.IFrameListener;

public interface ICameraDetector extends IFrameListener {
  /**
   * Reports whether detection is complete, after which frames need no further processing.
   */
  Boolean didFinishDetection();
}
