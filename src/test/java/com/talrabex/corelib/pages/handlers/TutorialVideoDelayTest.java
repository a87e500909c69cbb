/*
 * Checks that when the tutorial video file already exists on the device, the VideoPage holds back
 * its Continue button for the page's delay. The button shows once the main looper's clock has
 * moved past that delay.
 */
package com.talrabex.corelib.pages.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.melriro.testing.TestHost;
import com.talrabex.corelib.R;
import com.talrabex.corelib.assets.AssetsDownloadManager;
import com.talrabex.corelib.sdk.FlowTestSupport;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** With the video on the device, the tutorial offers Continue only after the page's delay. */
@RunWith(RobolectricTestRunner.class)
public class TutorialVideoDelayTest {

    @Test
    public void continueShowsAfterTheDelay() throws Exception {
        // Writes a one-byte file where the asset manager looks for the "tutorial" video, creating
        // its folders first, so the page finds the video present.
        File video = new File(AssetsDownloadManager.getInstance(RuntimeEnvironment.getApplication()).getVideoUri("tutorial").getPath());
        video.getParentFile().mkdirs();
        Files.write(video.toPath(), new byte[] {0});
        View button = TutorialVideoTest.showVideoPage(TestHost.start(), new FlowTestSupport.HostListener(), 30)
                .findViewById(R.id.cl_button);

        assertNotEquals(View.VISIBLE, button.getVisibility());
        // Runs the main looper's tasks that fall due within the next 30 s, which is the delay
        // passed to showVideoPage, without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(30, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, button.getVisibility());
    }
}
