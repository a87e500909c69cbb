/*
 * Checks that initializing against the test backend downloads the init answer's sound asset into
 * app files and records where it came from, and that a later download pass sends no requests. The
 * test polls on the asset's preference, compares the stored file byte for byte with the file the
 * backend serves, then counts requests so the second pass can be shown to add none.
 */
package com.talrabex.corelib.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.lifecycle.LiveData;

import com.melriro.standin.BackendServer;
import com.melriro.testing.TestHost;
import com.talrabex.corelib.assets.AssetsDownloadManager;
import com.talrabex.corelib.sdk.preferences.AndroidPreferencesWrapper;
import com.talrabex.corelib.sdk.usecases.AssetsDownloadUseCase;
import com.talrabex.corelib.sound.SoundManager;
import com.talrabex.corelib.ui.models.ProgressModel;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The campaign's sound and video assets of the init answer are downloaded once. */
@RunWith(RobolectricTestRunner.class)
public class SdkAssetsDownloadTest {

    /**
     * A new backend is started for each test in setUp.
     */
    private BackendServer backend;

    @Before
    public void setUp() {
        backend = TestHost.start();
    }

    /** The init downloads the sound of its answer; a second check downloads nothing. */
    @Test
    public void initAnswerAssetsAreDownloadedOnce() throws Exception {
        Activity activity = FlowTestSupport.initialize(backend);
        AndroidPreferencesWrapper preferences = AndroidPreferencesWrapper.get(activity);
        // The download finishes after initialize has returned, so the test waits for the
        // asset_intro.mp3 preference to be set before it reads the file.
        TestHost.waitFor(() -> preferences.getStringPreference("asset_intro.mp3", null) != null);

        File file = new File(activity.getFilesDir(), "sounds/intro.mp3");
        // The backend.dir system property names the directory whose data/assets holds the served
        // files; a byte-for-byte match catches a download that was cut short or changed.
        byte[] served = Files.readAllBytes(Paths.get(System.getProperty("backend.dir"), "data/assets/intro.mp3"));
        assertArrayEquals(served, Files.readAllBytes(file.toPath()));
        // The preference holds the full source URL, which is the backend base URL followed by
        // assets/intro.mp3.
        assertEquals(backend.baseUrl() + "assets/intro.mp3", preferences.getStringPreference("asset_intro.mp3", null));
        // the sound player finds it under the name the pages use
        assertTrue(SoundManager.get().ifSoundExits(activity, "intro"));

        // The count is taken after the first download, so any request made by the second pass
        // would show up as a difference.
        int requests = backend.requests().size();
        assertFalse(AssetsDownloadManager.getInstance(activity).checkIfNeedToDownloadAnyAssets());
        // With nothing left to fetch, downloadAssets still returns a LiveData that reaches
        // COMPLETE, and the unchanged request count shows that it fetched nothing.
        LiveData<ProgressModel> again = new AssetsDownloadUseCase().downloadAssets(activity, 1);
        TestHost.waitFor(() -> again.getValue() != null);
        assertEquals(ProgressModel.Status.COMPLETE, again.getValue().getStatus());
        assertEquals(requests, backend.requests().size());
    }
}
