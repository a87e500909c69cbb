/*
 * Draws two camera overlays: a rectangle matching a given element's bounds and a point marker at a
 * given position, each shown or hidden on its own. Positions are applied with setX/setY, so they
 * are in the parent's coordinate space and place each view's top-left corner.
 */
package com.talrabex.corelib.ui.presenters;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.talrabex.corelib.R;

public class FocusIndicatorPresenter {

    private View serverFocusPointIndicator;
    private View focusIndicatorRect;


    public FocusIndicatorPresenter(View root) {
        findViews(root);
    }

    private void findViews(View root) {
        serverFocusPointIndicator = root.findViewById(R.id.serverFocusPointIndicator);
        focusIndicatorRect = root.findViewById(R.id.camera_focus_indicator_rect);
    }

    public void showFocusAreaIndicator(Rect elementBoundingRect) {
        focusIndicatorRect.setVisibility(View.VISIBLE);

        // The rectangle takes the bounds' corner and size: Rect(10, 20, 110, 70) gives position
        // (10, 20) and a size of 100 by 50.
        focusIndicatorRect.setX(elementBoundingRect.left);
        focusIndicatorRect.setY(elementBoundingRect.top);

        // The layout params are edited in place and set back, so a layout pass applies the new
        // size; invalidate() only redraws.
        ViewGroup.LayoutParams lp = focusIndicatorRect.getLayoutParams();
        lp.width = elementBoundingRect.width();
        lp.height = elementBoundingRect.height();
        focusIndicatorRect.setLayoutParams(lp);

        focusIndicatorRect.invalidate();
    }

    public void hideFocusAreaIndicator() {
        focusIndicatorRect.setVisibility(View.GONE);
    }


    public void showServerFocusPointIndicator(Point serverFocusPoint) {
        serverFocusPointIndicator.setVisibility(View.VISIBLE);
        // The point becomes the indicator's top-left corner, not its center.
        serverFocusPointIndicator.setX((float)serverFocusPoint.x);
        serverFocusPointIndicator.setY((float)serverFocusPoint.y);
        serverFocusPointIndicator.invalidate();
    }

    public void hideServerFocusPointIndicator() {
        serverFocusPointIndicator.setVisibility(View.GONE);
    }

}
