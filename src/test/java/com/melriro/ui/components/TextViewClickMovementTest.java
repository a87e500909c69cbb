/*
 * Checks that TextViewClickMovement, set as a TextView's movement method, reports taps to a
 * listener with the tapped link's text. The test lays out a one-line spanned text in a real
 * activity, computes tap points from the text layout, and sends synthetic down/up pairs. It
 * records both what the listener receives and whether the span's own onClick ran.
 */
package com.melriro.ui.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * TextViewClickMovement (no caller): a single tap on a link of the text tells the listener
 * the link's text, in place of the link's own click; a tap beside the links tells "".
 */
@RunWith(RobolectricTestRunner.class)
public class TextViewClickMovementTest {

    /**
     * Sends a down and an up at one point, 50 ms apart, then runs the main looper for a full
     * second so any handling the movement method posted with a delay finishes before the caller
     * checks the results.
     */
    private static void tap(TextView view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void tapOnLinkTellsItsText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] spanClicked = new boolean[1];
        SpannableString text = new SpannableString("Read the terms of use");
        // The span covers offsets 9 up to 21, which is "terms of use" in "Read the terms of use";
        // its onClick only records that it ran.
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                spanClicked[0] = true;
            }
        }, 9, 21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView view = new TextView(activity);
        view.setText(text);
        List<String> links = new ArrayList<>();
        view.setMovementMethod(new TextViewClickMovement(links::add, activity));
        activity.setContentView(view);
        // Idling lets the view be laid out, so getLayout below returns a layout.
        shadowOf(Looper.getMainLooper()).idle();

        // Layout coordinates are shifted by the view's padding; two pixels above the first line's
        // baseline lands inside that line's glyphs.
        float y = view.getTotalPaddingTop() + view.getLayout().getLineBaseline(0) - 2;
        // Offset 14 is the space between "terms" and "of", well inside the span; offset 2 is in
        // "Read", outside every span.
        tap(view, view.getTotalPaddingLeft() + view.getLayout().getPrimaryHorizontal(14), y);
        tap(view, view.getTotalPaddingLeft() + view.getLayout().getPrimaryHorizontal(2), y);

        // The listener receives the link text first and "" for the plain tap, while the span's own
        // click never runs.
        assertEquals(List.of("terms of use", ""), links);
        assertFalse(spanClicked[0]);
    }
}
