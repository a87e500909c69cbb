/*
 * Scripts two flows whose first step moves to a QR camera page offering two transitions, each
 * leading to a PD page that reports its own distance, and checks the order in which the host
 * listener receives them. The PD values 60 to 63 only tag which branch ran: results.get(0) comes
 * from the branch that went on at once, and get(1) from the branch delayed by its checkmark.
 */
package com.talrabex.corelib.actions.handlers;

import static com.talrabex.corelib.sdk.FlowTestSupport.flow;
import static com.talrabex.corelib.sdk.FlowTestSupport.goTo;
import static com.talrabex.corelib.sdk.FlowTestSupport.pdPage;
import static com.talrabex.corelib.sdk.FlowTestSupport.qrPage;
import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Activity;

import com.melriro.standin.BackendServer;
import com.melriro.testing.TestHost;
import com.talrabex.corelib.sdk.FlowTestSupport;
import com.talrabex.corelib.sdk.FlowTestSupport.HostListener;
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkFlow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** GoToNextPageAction on the camera page, with each transition (the next pages keep the camera page open). */
@RunWith(RobolectricTestRunner.class)
public class PageNavigationTest {

    private Activity host;
    private final HostListener listener = new HostListener();

    @Before
    public void setUp() throws Exception {
        BackendServer backend = TestHost.start();
        backend.script("mobile-init", FlowTestSupport.mobileInit(init -> {
            // Lenses flow: the checkmark transition leads to PD 61 and fadein leads to PD 60, so
            // 60 is expected before 61.
            flow(init, "lenses", "[" + goTo("fadein", false, qrPage(goTo("checkmark", true, pdPage("61")), goTo("fadein", true, pdPage("60")))) + "]");
            flow(init, "lensesMultiFocal", "[" + goTo("fadein", false,
                    qrPage(goTo("checkmark_progress", true, pdPage("63")), goTo("jump_bottomup", true, pdPage("62")))) + "]");
        }));
        host = FlowTestSupport.initialize(backend);
        // Granting the camera up front keeps a permission prompt from blocking the camera page.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** A checkmark plays before the next page; fadein goes on at once. */
    @Test
    public void checkmarkComesBeforeThePage() throws Exception {
        FlowTestSupport.openAndContinue(host, GlassesOnSdkFlow.LENSES, listener);
        // Both results come from the camera page's actions, so it must be shown; it stays open
        // under the pages that follow.
        FlowTestSupport.showCameraPage();
        // Waiting for two results makes sure the delayed branch has also run before the order is
        // checked.
        TestHost.waitFor(() -> listener.results.size() == 2);

        // The fadein result is first at index 0, and the checkmark's page follows at index 1.
        assertEquals(60f, listener.results.get(0).getPd(), 0f);
        assertEquals(61f, listener.results.get(1).getPd(), 0f);
    }

    /** The progress checkmark also plays first; jump_bottomup goes on at once. */
    @Test
    public void progressCheckmarkComesBeforeThePage() throws Exception {
        FlowTestSupport.openAndContinue(host, GlassesOnSdkFlow.LENSES_MULTI_FOCAL, listener);
        FlowTestSupport.showCameraPage();
        TestHost.waitFor(() -> listener.results.size() == 2);

        assertEquals(62f, listener.results.get(0).getPd(), 0f);
        assertEquals(63f, listener.results.get(1).getPd(), 0f);
    }
}
