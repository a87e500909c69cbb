/*
 * Shared store for the most recent frame crop rectangle and for the frame size after scaling but
 * before that crop. Both stay null until first set.
 */
package com.talrabex.corelib.camera.frames;

import android.graphics.Rect;
import android.util.Size;

/**
 * The last crop and scale we did on the frame.
 */
public class FrameScaleAndCropHolder {
	/**
	 * Created lazily on the first getInstance call.
	 */
	private static FrameScaleAndCropHolder instance;

	private Rect mLastCropRect;
	private Size mScaledSizeBeforeCrop;

	public static FrameScaleAndCropHolder getInstance() {
		if (instance == null) {
			instance = new FrameScaleAndCropHolder();
		}

		return instance;
	}

	public Rect getLastCropRect() {
		return mLastCropRect;
	}

	public void setLastCropRect(Rect mLastCropRect) {
		this.mLastCropRect = mLastCropRect;
	}

	public Size getScaledSizeBeforeCrop() {
		return mScaledSizeBeforeCrop;
	}

	public void setScaledSizeBeforeCrop(Size mScaledSizeBeforeCrop) {
		this.mScaledSizeBeforeCrop = mScaledSizeBeforeCrop;
	}
}
