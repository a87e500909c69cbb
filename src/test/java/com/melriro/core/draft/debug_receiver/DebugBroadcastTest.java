/*
 * Feeds a debug broadcast carrying an HTML error page straight into DebugReceiver and checks that
 * it starts DialogActivity. It then builds that activity from the recorded intent and checks two
 * things: the dialog's message is only the page body's text, and the dialog's button both
 * dismisses the dialog and finishes the activity. The receiver and the activity are linked only
 * through the started intent, which Robolectric records instead of launching.
 */
package com.melriro.core.draft.debug_receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.melriro.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The debug broadcast (what VolleyErrorListener sends in a debug build with the server's raw
 * error page) opens DialogActivity, whose dialog shows the page's body and closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugBroadcastTest {

    @Test
    public void broadcastShowsTheErrorPagesBody() {
        Application app = RuntimeEnvironment.getApplication();
        // The title "500" and the body's markup must not reach the message; the expected text
        // keeps only the body's text with the <b> tags removed.
        Intent broadcast = new Intent(DebugReceiver.DEBUG_RECIEVER_ACTION).putExtra(DebugReceiver.DEBUG_RECIEVER_HTML,
                "<html><head><title>500</title></head><body class=\"err\"><b>Fatal error</b> in line 7</body></html>");

        new DebugReceiver().onReceive(app, broadcast);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), started.getComponent().getClassName());
        // The activity is built by hand from the recorded intent, and by the time setup() returns
        // the dialog must already be showing.
        DialogActivity screen = Robolectric.buildActivity(DialogActivity.class, started).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Fatal error in line 7", ((TextView) dialog.findViewById(R.id.dialog_msg)).getText().toString());

        dialog.findViewById(R.id.dialog_button).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(screen.isFinishing());
    }
}
