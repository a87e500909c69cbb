package com.talrabex.corelib.sdk;

import static com.talrabex.corelib.sdk.FlowTestSupport.flow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.melriro.standin.BackendServer;
import com.melriro.testing.TestHost;
import com.talrabex.corelib.R;
import com.talrabex.corelib.sdk.FlowTestSupport.HostListener;
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkFlow;
import com.talrabex.corelib.ui.activities.FlowLauncherActivity;
import com.talrabex.corelib.ui.activities.ResultActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The host opens a flow; the setup screen's Continue runs the flow the backend serves. */
@RunWith(RobolectricTestRunner.class)
public class SdkOpenFlowTest {

    private Activity host;
    private final HostListener listener = new HostListener();

    @Before
    public void setUp() throws Exception {
        BackendServer backend = TestHost.start();
        // the shipped answer, plus a lenses flow whose second action is of a type the SDK doesn't know
        backend.script("mobile-init", FlowTestSupport.mobileInit(init -> flow(init, "lenses", "["
                + "{\"type\":\"PublishPrescriptionAction\",\"prescription\":{\"pd\":\"60\"}},"
                + "{\"type\":\"NoSuchAction\",\"id\":\"x\"},"
                + "{\"type\":\"PublishPrescriptionAction\",\"prescription\":{\"pd\":\"61\"}}]")));
        host = FlowTestSupport.initialize(backend);
    }

    /** The PD flow of the backend's data runs from open through the setup screen to its result page. */
    @Test
    public void pdFlowRunsFromOpenToResults() throws Exception {
        FlowLauncherActivity setup = FlowTestSupport.openAndContinue(host, GlassesOnSdkFlow.PUPILS_DISTANCE, listener);
        // the setup screen's disclaimer links the terms and the privacy policy
        Spanned disclaimer = (Spanned) ((TextView) setup.findViewById(R.id.tv_disclaimer)).getText();
        assertEquals(2, disclaimer.getSpans(0, disclaimer.length(), ClickableSpan.class).length);
        TestHost.waitFor(() -> !listener.results.isEmpty());

        assertEquals(62.5f, listener.results.get(0).getPd(), 0.001f);
        Intent resultPage = FlowTestSupport.nextStarted();
        assertNotNull(resultPage);
        assertEquals(ResultActivity.class.getName(), resultPage.getComponent().getClassName());
        assertTrue(setup.isFinishing());
    }

    /** The actions run in their order; one of an unknown type is left out and the rest still run. */
    @Test
    public void unknownActionTypeIsSkipped() throws Exception {
        FlowTestSupport.openAndContinue(host, GlassesOnSdkFlow.LENSES, listener);
        TestHost.waitFor(() -> listener.results.size() == 2);

        assertEquals(Arrays.asList(60f, 61f), Arrays.asList(listener.results.get(0).getPd(), listener.results.get(1).getPd()));
    }
}
