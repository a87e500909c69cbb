/*
 * Adds a logo.png entry to the campaign_assets of the scripted init answer and checks that
 * initialize saves it under images/ in app files with the bytes the backend serves. Like the sound
 * test, it waits on the asset_logo.png preference before reading the file.
 */
package com.talrabex.corelib.sdk;

import static org.junit.Assert.assertArrayEquals;

import android.app.Activity;

import com.google.gson.JsonParser;
import com.melriro.standin.BackendServer;
import com.melriro.testing.TestHost;
import com.talrabex.corelib.sdk.preferences.AndroidPreferencesWrapper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An image asset of the init answer is downloaded like the sounds. */
@RunWith(RobolectricTestRunner.class)
public class SdkImageAssetDownloadTest {

    @Test
    public void imageAssetOfTheInitAnswerIsDownloaded() throws Exception {
        BackendServer backend = TestHost.start();
        // The entry has the same fields as the other campaign assets: name, a value URL built on
        // the {{base}} placeholder, MIME type and priority.
        backend.script("mobile-init", FlowTestSupport.mobileInit(init -> init.getAsJsonObject("assets").getAsJsonArray("campaign_assets")
                .add(JsonParser.parseString("{\"name\":\"logo.png\",\"value\":\"{{base}}assets/logo.png\",\"type\":\"image/png\",\"priority\":1}"))));

        Activity activity = FlowTestSupport.initialize(backend);
        AndroidPreferencesWrapper preferences = AndroidPreferencesWrapper.get(activity);
        TestHost.waitFor(() -> preferences.getStringPreference("asset_logo.png", null) != null);

        byte[] served = Files.readAllBytes(Paths.get(System.getProperty("backend.dir"), "data/assets/logo.png"));
        // The image lands in images/ while the sound lands in sounds/, so the folder follows the
        // asset's type.
        assertArrayEquals(served, Files.readAllBytes(new File(activity.getFilesDir(), "images/logo.png").toPath()));
    }
}
