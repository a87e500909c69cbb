package com.talrabex.corelib.ui.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.melriro.testing.TestHost;
import com.talrabex.corelib.R;
import com.talrabex.corelib.sdk.FlowTestSupport;
import com.talrabex.corelib.sdk.GlassesOnSDK;
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkFlow;
import com.talrabex.corelib.ui.activities.AboutActivity;
import com.talrabex.corelib.ui.activities.FlowLauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J50: the SDK's About screen shows the campaign's about texts and opens its links. */
@RunWith(RobolectricTestRunner.class)
public class SdkAboutTest {

    private static String text(AboutActivity about, int id) {
        return ((TextView) about.findViewById(id)).getText().toString();
    }

    private static String opened(AboutActivity about, int id) {
        about.findViewById(id).performClick();
        Intent browser = FlowTestSupport.nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        return browser.getDataString();
    }

    @Test
    public void aboutScreenShowsCampaignTextsAndOpensLinks() throws Exception {
        android.app.Activity host = FlowTestSupport.initialize(TestHost.start());
        GlassesOnSDK.get(host).open(host, GlassesOnSdkFlow.LENSES_AND_PUPILS, new FlowTestSupport.HostListener());
        FlowLauncherActivity screen = FlowTestSupport.follow(FlowLauncherActivity.class);

        UIManager.getInstance().showAboutActivity(screen);
        AboutActivity about = FlowTestSupport.follow(AboutActivity.class);

        assertEquals("About this app", text(about, R.id.tv_about_title));
        assertEquals("This app reads the lenses of your glasses and measures your pupillary distance.",
                text(about, R.id.tv_about_desc));
        assertEquals("Standin Optics", text(about, R.id.tv_manufacturer_name));
        assertEquals("Patents pending", text(about, R.id.tv_protected_by_text));
        assertEquals("Version 5.25.1381", text(about, R.id.tv_version));
        assertEquals("Terms of use", text(about, R.id.tv_terms));
        assertEquals(about.getString(R.string.terms_and_conditions_url), opened(about, R.id.tv_terms));
        assertEquals(about.getString(R.string.privacy_policy_url), opened(about, R.id.tv_privacy));
        assertEquals(about.getString(R.string.melriro_url), opened(about, R.id.rl_powered_by));

        about.onBackPressed();
        assertTrue(about.isFinishing());
    }
}
