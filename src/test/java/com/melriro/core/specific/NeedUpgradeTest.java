package com.melriro.core.specific;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.melriro.core.sdk.config.SettingsPrefHandler;
import com.melriro.testing.TestHost;
import com.talrabex.corelib.sdk.FlowTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The need-upgrade gate that opening the SDK passes first. The mobile init's mobile-settings
 * are kept as the 4.17 SDK keeps them; force_android_version is compared part by part, as numbers,
 * with the SDK version (5.25.0).
 */
@RunWith(RobolectricTestRunner.class)
public class NeedUpgradeTest {

    @Test
    public void upgradeIsNeededOnlyBelowTheServersVersion() {
        Activity host = FlowTestSupport.initialize(TestHost.start());

        new SettingsPrefHandler(host).setSettingsJson("{\"force_android_version\":\"5.26\"}");
        assertTrue(NeedUpgradeHandler.checkIfShouldShowNeedUpgradeScreen(host));

        new SettingsPrefHandler(host).setSettingsJson("{\"force_android_version\":\"5.25\"}");
        assertFalse(NeedUpgradeHandler.checkIfShouldShowNeedUpgradeScreen(host));

        new SettingsPrefHandler(host).setSettingsJson("{\"force_android_version\":\"5.9.1\"}");
        assertFalse(NeedUpgradeHandler.checkIfShouldShowNeedUpgradeScreen(host));
    }
}
