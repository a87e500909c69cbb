/*
 * Drives the help page reached from the QR camera page in a hub campaign. setUp edits the scripted
 * init answer to mark the campaign as a hub and to give every page in the lensesAndPupils flow an
 * alternative title. It then opens the camera page with camera permission granted and lets ten
 * simulated seconds pass. After that it taps the help button and builds the help activity from the
 * captured intent. Each test taps one help option and checks where it leads. The first test hands
 * the help page's result back to the camera page itself.
 */
package com.talrabex.corelib.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melriro.standin.BackendServer;
import com.melriro.testing.TestHost;
import com.talrabex.corelib.R;
import com.talrabex.corelib.sdk.FlowTestSupport;
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkFlow;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** In the hub's app-store build the QR page's button asks how we can help. */
@RunWith(RobolectricTestRunner.class)
public class HowCanWeHelpTest {

    /**
     * Put in as each page's alternative title; the first test expects the QR page to display
     * exactly this text after the help page returns.
     */
    private static final String QR_ADDRESS = "Open pair.example.com on your computer";
    private CameraInstructionsActivity page;
    private HowCanWeHelpActivity help;
    private Intent helpIntent;

    @Before
    public void setUp() throws Exception {
        BackendServer backend = TestHost.start();
        // a hub campaign (no link data on this install), whose QR page has an alternative title
        backend.script("mobile-init", FlowTestSupport.mobileInit(init -> {
            init.getAsJsonObject("campagin-properties").addProperty("is_hub", true);
            for (JsonElement action : init.getAsJsonObject("flows").getAsJsonArray("lensesAndPupils")) {
                JsonObject page = action.getAsJsonObject().getAsJsonObject("page");
                // Actions with no page object are left unchanged; getAsJsonObject yields null when
                // the member is missing.
                if (page != null) {
                    page.addProperty("alternativeTitle", QR_ADDRESS);
                }
            }
        }));
        CameraPages.grantCamera(true);
        page = CameraPages.startOnCameraPage(backend, GlassesOnSdkFlow.LENSES_AND_PUPILS).get();

        Button needHelp = page.findViewById(R.id.btn_reminder);
        // The button is checked only after ten seconds of simulated main-looper time, so the test
        // expects it to be visible by then.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, needHelp.getVisibility());
        assertEquals("Need help?", needHelp.getText().toString());
        needHelp.performClick();
        // The help page is started for a result; its intent is kept so the first test can return
        // the result to the camera page for that same request.
        helpIntent = shadowOf(page).getNextStartedActivityForResult().intent;
        help = org.robolectric.Robolectric.buildActivity(HowCanWeHelpActivity.class, helpIntent).setup().get();
        assertEquals("How can we help?", ((TextView) help.findViewById(R.id.tv_title)).getText().toString());
    }

    /** "I can't find the QR code": back on the QR page, its alternative title shows the address. */
    @Test
    public void cantFindQrShowsTheAlternativeTitle() {
        help.findViewById(R.id.btn_cant_find_qr).performClick();
        assertTrue(help.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(help).getResultCode());

        // Passes the help page's result code and result intent to the camera page, as a return
        // from that activity would.
        shadowOf(page).receiveResult(helpIntent, shadowOf(help).getResultCode(), shadowOf(help).getResultIntent());
        assertEquals(QR_ADDRESS, ((TextView) page.findViewById(R.id.instruction_text)).getText().toString());
        // With the alternative title showing, the same button now offers a different option.
        assertEquals("I don't have a computer", ((Button) page.findViewById(R.id.btn_reminder)).getText().toString());
    }

    /** "I'm not in front of a computer" goes on to the reminder. */
    @Test
    public void notInFrontOfComputerOffersTheReminder() {
        help.findViewById(R.id.btn_not_front_computer).performClick();
        AlertActivity alert = FlowTestSupport.follow(AlertActivity.class);
        assertEquals("Remind me later", ((TextView) alert.findViewById(R.id.tv_title)).getText().toString());
        // The reminder alert opens on top of the help page, which stays open.
        assertTrue(!help.isFinishing());
    }
}
