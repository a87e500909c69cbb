/*
 * Tests the About screen that UIManager opens from the setup screen of the lenses-and-pupils flow.
 * Its texts are checked one view at a time, and each of three link views is clicked through
 * opened. opened clicks a view, checks that the next started intent is ACTION_VIEW and returns its
 * URL, so each link is compared with a string resource. The test then finds the toolbar's up arrow
 * and checks that clicking it finishes the activity.
 */
package com.talrabex.corelib.ui.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.melriro.testing.TestHost;
import com.talrabex.corelib.R;
import com.talrabex.corelib.sdk.FlowTestSupport;
import com.talrabex.corelib.sdk.GlassesOnSDK;
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkFlow;
import com.talrabex.corelib.ui.activities.AboutActivity;
import com.talrabex.corelib.ui.activities.FlowLauncherActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The SDK's About screen shows the campaign's header and about texts, opens its links and closes by its up arrow. */
@RunWith(RobolectricTestRunner.class)
public class SdkAboutTest {

    private static String text(AboutActivity about, int id) {
        return ((TextView) about.findViewById(id)).getText().toString();
    }

    private static String opened(AboutActivity about, int id) {
        about.findViewById(id).performClick();
        // nextStarted returns the next intent started, so calling opened once per view pairs each
        // click with its own intent.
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

        Toolbar toolbar = about.findViewById(R.id.toolbar);
        assertEquals("About", toolbar.getTitle().toString());
        assertTrue(about.getSupportActionBar().isShowing());
        assertEquals("About this app", text(about, R.id.tv_about_title));
        assertEquals("This app reads the lenses of your glasses and measures your pupillary distance.",
                text(about, R.id.tv_about_desc));
        assertEquals("Standin Optics", text(about, R.id.tv_manufacturer_name));
        assertEquals("Patents pending", text(about, R.id.tv_protected_by_text));
        assertEquals("Version 5.25.1381", text(about, R.id.tv_version));
        assertEquals("Terms of use", text(about, R.id.tv_terms));
        // The links come from string resources and not from the campaign's text.
        assertEquals(about.getString(R.string.terms_and_conditions_url), opened(about, R.id.tv_terms));
        assertEquals(about.getString(R.string.privacy_policy_url), opened(about, R.id.tv_privacy));
        assertEquals(about.getString(R.string.melriro_url), opened(about, R.id.rl_powered_by));

        // the toolbar's up arrow closes the screen
        ArrayList<View> up = new ArrayList<>();
        // The up arrow has no id, so it is found by the toolbar's navigation content description.
        // up.get(0) is the first view that carries that description.
        toolbar.findViewsWithText(up, toolbar.getNavigationContentDescription(), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        up.get(0).performClick();
        assertTrue(about.isFinishing());
    }
}
