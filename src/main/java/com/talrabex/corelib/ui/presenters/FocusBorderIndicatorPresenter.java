/*
 * Drives a camera border and a caption that show focus state. Showing sets a red border with a
 * "Focusing..." caption in the focusing color; markFocusLocked switches whichever of the two is
 * still visible to a green border and a "Focus locked" caption. Both colors are given at
 * construction, and the views are found once from the root passed in.
 */
package com.talrabex.corelib.ui.presenters;

import android.view.View;
import android.widget.TextView;

import com.talrabex.corelib.R;

public class FocusBorderIndicatorPresenter {

    private View cameraBorderFocusIndicator;
    private TextView cameraBorderFocusIndicatorText;

    private final int colorFocusing;
    private final int colorFocusLocked;

    /**
     * Both colors are color values passed straight to setTextColor, not resource ids.
     */
    public FocusBorderIndicatorPresenter(View root, int colorFocusing, int colorFocusLocked) {
        this.colorFocusing = colorFocusing;
        this.colorFocusLocked = colorFocusLocked;

        findViews(root);
    }

    private void findViews(View root) {
        cameraBorderFocusIndicator = root.findViewById(R.id.camera_border_focus_indicator);
        cameraBorderFocusIndicatorText = root.findViewById(R.id.camera_border_focus_indicator_text);
    }

    public void showFocusBorderIndicator() {
        cameraBorderFocusIndicator.setVisibility(View.VISIBLE);
        cameraBorderFocusIndicator.setBackgroundResource(R.drawable.camera_border_red);
        cameraBorderFocusIndicatorText.setVisibility(View.VISIBLE);
        cameraBorderFocusIndicatorText.setText("Focusing...");
        cameraBorderFocusIndicatorText.setTextColor(colorFocusing);
    }

    public void hideFocusBorderIndicator() {
        cameraBorderFocusIndicator.setVisibility(View.GONE);
        cameraBorderFocusIndicatorText.setVisibility(View.GONE);
    }

    /**
     * Only the parts that are still visible are updated, so calling this after
     * hideFocusBorderIndicator leaves everything hidden instead of showing it again.
     */
    public void markFocusLocked() {
        if (cameraBorderFocusIndicator.getVisibility() == View.VISIBLE) {
            cameraBorderFocusIndicator.setVisibility(View.VISIBLE);
            cameraBorderFocusIndicator.setBackgroundResource(R.drawable.camera_border_green);
            cameraBorderFocusIndicator.invalidate();
        }

        if (cameraBorderFocusIndicatorText.getVisibility() == View.VISIBLE) {
            cameraBorderFocusIndicatorText.setVisibility(View.VISIBLE);
            cameraBorderFocusIndicatorText.setTextColor(colorFocusLocked);
            cameraBorderFocusIndicatorText.setText("Focus locked");
            cameraBorderFocusIndicatorText.invalidate();
        }
    }

}
