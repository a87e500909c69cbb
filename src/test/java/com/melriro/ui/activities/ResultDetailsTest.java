/*
 * Builds the result details screen from a Prescription parsed with Gson and passed in the intent
 * extra the screen reads. The first test shows that dashes in every lens field give the PD-only
 * layout, while numeric lens values give the lens table. The second shows that share starts a
 * chooser around a PNG in the cache's images folder, exposed through the FileProvider. The third
 * shows that a Remote Config fetch with show_banner true makes the banner visible on screens built
 * afterwards, and a banner click opens a browser. PurchaseOwnedTest reuses resultsIntent and
 * LENSES.
 */
package com.melriro.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melriro.copyglass.R;
import com.melriro.managers.FirebaseRemoteConfigManager;
import com.melriro.testing.TestHost;
import com.talrabex.corelib.sdk.api.entities.Prescription;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The old result screen: a prescription without lens values shows the PD alone, one with
 * them the lens table and the PD; share hands a picture of the results to a share target through
 * the FileProvider; Remote Config's show_banner brings the shop banner.
 */
@RunWith(RobolectricTestRunner.class)
public class ResultDetailsTest {

    /**
     * Every lens field is "-", the input that gives the PD-only layout.
     */
    static final String PD_ONLY = "{\"l_sph\":\"-\",\"l_cyl\":\"-\",\"l_axis\":\"-\",\"r_sph\":\"-\",\"r_cyl\":\"-\",\"r_axis\":\"-\",\"pd\":\"62.5\"}";
    /**
     * Numeric lens values with a PD of "63", which the screen shows as "63.0 mm".
     */
    static final String LENSES = "{\"l_sph\":\"-1.25\",\"l_cyl\":\"-0.50\",\"l_axis\":\"90\",\"r_sph\":\"-1.00\",\"r_cyl\":\"-0.25\",\"r_axis\":\"180\",\"pd\":\"63\"}";

    /** What the screen's caller hands it: the SDK's prescription, as read from the server's JSON. */
    static Intent resultsIntent(String prescriptionJson) {
        // Gson fills Prescription from the JSON keys, so a key with no matching field leaves that
        // value unset.
        return new Intent(RuntimeEnvironment.getApplication(), ResultDetailsActivity.class)
                .putExtra("PARAM_ACTIVITY_RESULTS_PRESCRIPTION", new Gson().fromJson(prescriptionJson, Prescription.class));
    }

    private static String text(ResultDetailsActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void pdOnlyOrLensesTableByPrescription() {
        ResultDetailsActivity pd = Robolectric.buildActivity(ResultDetailsActivity.class, resultsIntent(PD_ONLY)).setup().get();
        assertEquals("Your pupil distance", text(pd, R.id.tvTitle));
        assertEquals(View.VISIBLE, pd.findViewById(R.id.llPd).getVisibility());
        assertEquals(View.GONE, pd.findViewById(R.id.llPdLenses).getVisibility());
        assertEquals("62.5 mm", text(pd, R.id.tvPd));

        ResultDetailsActivity lenses = Robolectric.buildActivity(ResultDetailsActivity.class, resultsIntent(LENSES)).setup().get();
        assertEquals("Your glasses prescription", text(lenses, R.id.tvTitle));
        assertEquals(View.GONE, lenses.findViewById(R.id.llPd).getVisibility());
        assertEquals(View.VISIBLE, lenses.findViewById(R.id.llPdLenses).getVisibility());
        // Right and left values land in their own fields: r_sph "-1.00" goes to tvRSph and l_cyl
        // "-0.50" to tvLCyl.
        assertEquals("-1.00", text(lenses, R.id.tvRSph));
        assertEquals("180", text(lenses, R.id.tvRAxis));
        assertEquals("-0.50", text(lenses, R.id.tvLCyl));
        // "63" comes out as "63.0 mm", so the PD is formatted as a decimal rather than shown as
        // given.
        assertEquals("63.0 mm", text(lenses, R.id.tvPdLenses));
    }

    @Test
    public void shareSendsResultsPictureThroughFileProvider() {
        Application app = RuntimeEnvironment.getApplication();
        ResultDetailsActivity screen = Robolectric.buildActivity(ResultDetailsActivity.class, resultsIntent(LENSES)).setup().get();
        screen.findViewById(R.id.results_shareButton).performClick();
        // The chooser starts only after the click's work completes, hence the wait.
        TestHost.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);

        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The send intent travels inside the chooser's EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.melriro.copyglass.fileprovider", uri.getAuthority());
        assertEquals("image/png", send.getType());
        // The URI's last segment is the file name inside the cache's images folder, the folder the
        // FileProvider serves.
        File picture = new File(new File(app.getCacheDir(), "images"), uri.getLastPathSegment());
        // The name must be result_ followed by two groups of four digits, such as
        // result_1234_5678.png, and the file must not be empty.
        assertTrue(picture.getName(), picture.getName().matches("result_\\d{4}_\\d{4}\\.png") && picture.length() > 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.results_shareButton).getVisibility());
    }

    @Test
    public void bannerFollowsRemoteConfig() throws Exception {
        ResultDetailsActivity plain = Robolectric.buildActivity(ResultDetailsActivity.class, resultsIntent(PD_ONLY)).setup().get();
        // Before any fetch, the banner is hidden.
        assertEquals(View.GONE, plain.findViewById(R.id.ivBanner).getVisibility());

        File config = File.createTempFile("remote-config", ".json");
        Files.write(config.toPath(), "{\"show_banner\": true}".getBytes(StandardCharsets.UTF_8));
        // The fetch below reads its values from the file this property names.
        System.setProperty("firebase.remoteconfig.file", config.getPath());
        // A one-element array lets the anonymous listener set a flag that the polling lambda can
        // read.
        boolean[] fetched = new boolean[1];
        FirebaseRemoteConfigManager.getInstance().fetch(plain, new FirebaseRemoteConfigManager.FetchListener() {
            @Override
            public void onFetchComplete() {
                fetched[0] = true;
            }

            @Override
            public void onFetchFailed() {
            }
        });
        TestHost.waitFor(() -> fetched[0]);

        ResultDetailsActivity screen = Robolectric.buildActivity(ResultDetailsActivity.class, resultsIntent(PD_ONLY)).setup().get();
        // The banner appears after a delay, so three seconds of main-looper time pass before it is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        View banner = screen.findViewById(R.id.ivBanner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.performClick();
        Intent browser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString(), browser.getDataString().startsWith("https://www.eyewear-shop.example/"));
        // Clearing the property keeps the file from reaching later fetches.
        System.clearProperty("firebase.remoteconfig.file");
    }
}
