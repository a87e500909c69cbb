/*
 * Stores a pt_BR locale and branch data whose theme has a brand colour, then builds the about
 * screen. It checks that both the screen's resource configuration and the default locale become
 * Portuguese (Brazil), and that the manufacturer text uses the brand colour. Both values are
 * stored before the activity is built, so the screen finds them during setup.
 */
package com.melriro.ui.activities;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Color;
import android.widget.TextView;

import com.melriro.testing.TestHost;
import com.melriro.utils.Preferences;
import com.talrabex.corelib.sdk.api.preferences.GlassesOnHostPreferences;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each app screen takes the stored locale and the stored host theme's brand colour. */
@RunWith(RobolectricTestRunner.class)
public class LocaleThemeTest {

    @Before
    public void setUp() {
        TestHost.start();
    }

    @Test
    public void screenUsesStoredLocaleAndThemeColour() {
        Application app = RuntimeEnvironment.getApplication();
        // Stored as language and region joined by an underscore; the assertions expect it split
        // into Locale("pt", "BR").
        Preferences.getInstance(app).setLocale("pt_BR");
        GlassesOnHostPreferences.getInstance(app).setBranchIOData(
                "{\"socket_id\":\"s1\",\"theme\":{\"brand_color\":\"#1E88E5\"}}");

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();

        assertEquals(new Locale("pt", "BR"), about.getResources().getConfiguration().getLocales().get(0));
        // Checking the default as well as the configuration shows the screen sets the process-wide
        // locale, not only its own resources.
        assertEquals(new Locale("pt", "BR"), Locale.getDefault());
        TextView manufacturer = about.findViewById(com.talrabex.lensespd.R.id.tv_manufacturer);
        // Color.parseColor turns "#1E88E5" into the same int the text view reports, so the
        // comparison is exact.
        assertEquals(Color.parseColor("#1E88E5"), manufacturer.getCurrentTextColor());
    }
}
