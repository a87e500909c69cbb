/*
 * Scripts a pupils-distance flow with two actions. The first moves with fadein to a QR camera page
 * holding a checkmark-then-page action that leads to PD 66; the second presents a pop-up page
 * reporting PD 65. The test checks that the pop-up's result arrives while the setup screen stays
 * open, then shows the camera page and waits for the checkmark's page to report.
 */
package com.talrabex.corelib.actions.handlers;

import static com.talrabex.corelib.sdk.FlowTestSupport.flow;
import static com.talrabex.corelib.sdk.FlowTestSupport.goTo;
import static com.talrabex.corelib.sdk.FlowTestSupport.pdPage;
import static com.talrabex.corelib.sdk.FlowTestSupport.qrPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.Manifest;

import com.melriro.standin.BackendServer;
import com.melriro.testing.TestHost;
import com.talrabex.corelib.sdk.FlowTestSupport;
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkFlow;
import com.talrabex.corelib.ui.activities.FlowLauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** A pop-up page runs over the current screen; a checkmark-then-page shows the checkmark, then the page. */
@RunWith(RobolectricTestRunner.class)
public class PopUpAndCheckmarkTest {

    @Test
    public void popUpKeepsTheScreenAndCheckmarkLeadsToThePage() throws Exception {
        BackendServer backend = TestHost.start();
        // The two PD values tell the branches apart: 65 comes from the pop-up and 66 from the page
        // after the checkmark.
        backend.script("mobile-init", FlowTestSupport.mobileInit(init -> flow(init, "pupilsDistance", "["
                + goTo("fadein", true, qrPage("{\"type\":\"ShowChekcmarkAndGoToPageAction\",\"id\":\"check\",\"page\":" + pdPage("66") + "}"))
                + ",{\"type\":\"PresentPopUpAction\",\"id\":\"popup\",\"page\":" + pdPage("65") + "}]")));
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        FlowTestSupport.HostListener listener = new FlowTestSupport.HostListener();
        FlowLauncherActivity setup = FlowTestSupport.openAndContinue(FlowTestSupport.initialize(backend), GlassesOnSdkFlow.PUPILS_DISTANCE, listener);

        // the pop-up's page ran, and the screen under it stays
        assertEquals(1, listener.results.size());
        assertEquals(65f, listener.results.get(0).getPd(), 0f);
        // Presenting the pop-up didn't finish the setup screen underneath it.
        assertFalse(setup.isFinishing());

        // The checkmark's page only runs once the camera page is shown, so its result arrives
        // second.
        FlowTestSupport.showCameraPage();
        TestHost.waitFor(() -> listener.results.size() == 2);
        assertEquals(66f, listener.results.get(1).getPd(), 0f);
    }
}
