/*
 * TextureView that reports surface creation and destruction to a Callback. It also lays out a
 * companion view and passes touches to an optional GestureDetector. The view is built on the
 * application context, so getContext() and the detector created from it use that context.
 */
package com.talrabex.corelib.ui.views;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;

import com.talrabex.corelib.sdk.logs.Logger;

public class CameraPreview extends TextureView implements TextureView.SurfaceTextureListener {

    private static final String TAG = "CameraPreview";
    private GestureDetector mGestureDetector = null;
    private final View mCameraView;
    private final Callback mPreviewCallback;


    public interface Callback {
        void onPreviewAvailable();

        void onPreviewDestroyed();
    }

    public CameraPreview(Activity context, View cameraView, Callback callback) {
        super(context.getApplicationContext());

        mCameraView = cameraView;
        mPreviewCallback = callback;

        setSurfaceTextureListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize takes the exact size when the spec is EXACTLY, at most the spec's size under
        // AT_MOST, and the suggested minimum when UNSPECIFIED.
        final int w = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        final int h = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (changed) {
            final int width = right - left;
            final int height = bottom - top;

            // This equals height, so cameraViewHeight is 0. A zero width takes height directly.
            final int cameraPreviewHeight = width == 0 ? height : height * width / width;

            final int cameraViewWidth = width;
            final int cameraViewHeight = height - cameraPreviewHeight;

            // With cameraViewHeight equal to 0, the companion view is given the whole rectangle
            // (0, 0, width, height).
            mCameraView.layout(0, cameraViewHeight, cameraViewWidth, height);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Logger.d(TAG, "onSurfaceTextureAvailable camera is ready");
        if (mPreviewCallback != null) {
            mPreviewCallback.onPreviewAvailable();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Logger.d(TAG, "onSurfaceTextureDestroyed");
        if (mPreviewCallback != null) {
            mPreviewCallback.onPreviewDestroyed();
        }

        // Returning true tells TextureView that the surface texture may be released and that
        // nothing more will be rendered into it.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * A null listener removes the detector, and touches are then consumed without any handling.
     */
    public void setGestureListener(GestureDetector.OnGestureListener listener) {
        if (listener != null) {
            mGestureDetector = new GestureDetector(getContext(), listener);
        } else {
            mGestureDetector = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mGestureDetector != null) {
            mGestureDetector.onTouchEvent(event);
        }
        // Always returning true consumes every touch, including ACTION_DOWN, so the rest of each
        // gesture is delivered here. The detector's own result is ignored.
        return true;
    }
}
