/*
 * Passes the text of a tapped clickable span in a TextView to a listener. onTouchEvent saves the
 * latest widget and text and feeds each touch to a gesture detector. On a confirmed single tap,
 * the tap is mapped to a character offset and the span text found there is reported.
 */
package com.melriro.ui.components;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.TextView;

public class TextViewClickMovement extends LinkMovementMethod {

    private final String TAG = TextViewClickMovement.class.getSimpleName();

    private final OnTextViewClickMovementListener mListener;
    private final GestureDetector mGestureDetector;
    private TextView mWidget;
    private Spannable mBuffer;

    public interface OnTextViewClickMovementListener {
        void onLinkClicked(String linkText);
    }

    public TextViewClickMovement(OnTextViewClickMovementListener listener, Context context) {

        this.mListener = listener;
        this.mGestureDetector = new GestureDetector(context, new SimpleOnGestureListener());

    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {

        // The gesture callbacks get only the MotionEvent, so they read the widget and text from
        // these fields, as set by the last touch.
        this.mWidget = widget;
        this.mBuffer = buffer;

        mGestureDetector.onTouchEvent(event);

        // This returns false and never calls super, so LinkMovementMethod's own link handling does
        // not run for these touches.
        return false;

    }

    class SimpleOnGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true on down lets the detector go on to confirm a single tap.
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            String linkText = getLinkText(mWidget, mBuffer, event);

            if (mListener != null) {
                Log.d(TAG, "----> Tap Occurs on TextView with ID: " + mWidget.getId()
                        + "\nLink Text: " + linkText + "\n");
                // This is called for every confirmed tap, with an empty string when no span is
                // under it.
                mListener.onLinkClicked(linkText);
            }

            return false;
        }

        private String getLinkText(TextView widget, Spannable buffer, MotionEvent event) {

            String result = "";

            int x = (int) event.getX();
            int y = (int) event.getY();

            // Touch coordinates are relative to the view, so padding is removed and scroll added.
            // For example, x 50 with left padding 10 and no scroll gives 40.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

            if (link.length != 0) {
                // When spans overlap, the first one returned is used.
                result = buffer.subSequence(buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0])).toString();
            }

            return result;
        }
    }
}
