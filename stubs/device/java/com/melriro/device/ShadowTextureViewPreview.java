package com.melriro.device;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.TextureView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTextureView;

/**
 * The display's part for a TextureView: it shows what the camera streams into its surface (the
 * scene the camera sees, filling the view, the middle kept), where Robolectric draws nothing.
 */
@Implements(TextureView.class)
public class ShadowTextureViewPreview extends ShadowTextureView {
    @RealObject
    private TextureView view;

    @Implementation
    protected void draw(Canvas canvas) {
        Bitmap picture = Hardware.previewOf(view);
        if (picture == null || view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        int w = picture.getWidth(), h = picture.getHeight();
        Rect source;
        if ((long) w * view.getHeight() > (long) h * view.getWidth()) {
            int cw = (int) ((long) h * view.getWidth() / view.getHeight());
            source = new Rect((w - cw) / 2, 0, (w + cw) / 2, h);
        } else {
            int ch = (int) ((long) w * view.getHeight() / view.getWidth());
            source = new Rect(0, (h - ch) / 2, w, (h + ch) / 2);
        }
        canvas.drawBitmap(picture, source, new Rect(0, 0, view.getWidth(), view.getHeight()), null);
    }
}
