/*
 * Controls a camera scanner frame and the line that sweeps across it: the frame can be resized in
 * dp, the line recolored, and the line either shown with the slide_up animation or stopped and
 * hidden.
 */
package com.talrabex.corelib.ui.presenters;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.talrabex.corelib.R;

public class ScannerPresenter {

    private ViewGroup cameraScannerRect;
    private ImageView cameraScannerLine;


    public ScannerPresenter(View root) {
        findViews(root);
    }

    private void findViews(View root) {
        cameraScannerRect = root.findViewById(R.id.camera_scanner_rect);
        cameraScannerLine = root.findViewById(R.id.scanner_line);
    }

    /**
     * Width and height are in dp and are converted to pixels; if either is 0 the size is left
     * unchanged. For example, 200 by 100 dp at density 2 gives 400 by 200 px.
     */
    public void setScannerRectSize(Context context, int width, int height) {
        if (width == 0 || height == 0)
            return;

        int finalWidth = -1;
        int finalHeight = -1;

        // A height of -1 skips the conversion, so both params stay -1, which is MATCH_PARENT, and
        // the given width is ignored.
        if (height != -1) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            finalWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, metrics));
            finalHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, metrics));
        }

        ViewGroup.LayoutParams lp = cameraScannerRect.getLayoutParams();
        lp.width = finalWidth;
        lp.height = finalHeight;

        cameraScannerRect.setLayoutParams(lp);
    }

    public void setScannerLineColor(int color) {
        cameraScannerLine.setBackgroundColor(color);
    }

    public void startScannerLine(Context context) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_up);

        cameraScannerLine.setVisibility(View.VISIBLE);
        cameraScannerLine.startAnimation(animation);
    }

    public void stopScannerLine() {
        // Clearing the animation first stops the slide, so the next startScannerLine begins a
        // fresh run.
        cameraScannerLine.clearAnimation();
        cameraScannerLine.setVisibility(View.GONE);
    }

}
