/*
 * Calls open in cases it must refuse: before any initialize, then after an initialize whose
 * scripted answer marks the second flow as not supported on the device. Each case must throw
 * GlassesOnSdkOpenException with its own reason, and no activity may be started.
 */
package com.talrabex.corelib.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.melriro.standin.BackendServer;
import com.melriro.testing.TestHost;
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkFlow;
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkOpenFailureReason;
import com.talrabex.corelib.sdk.api.exception.GlassesOnSdkOpenException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Open refuses before initialize, a flow the backend doesn't serve, and a flow not supported on the device. */
@RunWith(RobolectricTestRunner.class)
public class SdkOpenRefusalTest {

    @Test
    public void openRefusesWhatItCannotRun() throws Exception {
        BackendServer backend = TestHost.start();
        // An activity with no initialize behind it, so open must report SDK_NOT_INITIALIZED.
        Activity before = Robolectric.buildActivity(Activity.class).setup().get();
        assertRefused(before, GlassesOnSdkFlow.PUPILS_DISTANCE, GlassesOnSdkOpenFailureReason.SDK_NOT_INITIALIZED);

        backend.script("mobile-init", FlowTestSupport.mobileInit(init -> {
            // Entry 1 of the answer's flows is the PUPILS_DISTANCE entry, which is why
            // PUPILS_DISTANCE is refused below as not supported on the device.
            JsonObject pd = init.getAsJsonObject("is-device-supported-per-flow").getAsJsonArray("flows").get(1).getAsJsonObject();
            pd.addProperty("supported", false);
        }));
        Activity host = FlowTestSupport.initialize(backend);

        // A null flow is refused with the same reason as a flow the backend doesn't serve, such as
        // EYES.
        assertRefused(host, null, GlassesOnSdkOpenFailureReason.INVALID_FLOW);
        assertRefused(host, GlassesOnSdkFlow.EYES, GlassesOnSdkOpenFailureReason.INVALID_FLOW);
        assertRefused(host, GlassesOnSdkFlow.PUPILS_DISTANCE, GlassesOnSdkOpenFailureReason.FLOW_NOT_SUPPORTED_FOR_DEVICE);
        // nothing was opened
        assertNull(FlowTestSupport.nextStarted());
    }

    /**
     * The fail call throws AssertionError, which the catch for GlassesOnSdkOpenException does not
     * catch, so an open that goes through fails the test.
     */
    private static void assertRefused(Activity host, GlassesOnSdkFlow flow, GlassesOnSdkOpenFailureReason reason) {
        try {
            GlassesOnSDK.get(host).open(host, flow, new FlowTestSupport.HostListener());
            fail("open(" + flow + ") went on");
        } catch (GlassesOnSdkOpenException e) {
            assertEquals(reason, e.getFailureReason());
        }
    }
}
