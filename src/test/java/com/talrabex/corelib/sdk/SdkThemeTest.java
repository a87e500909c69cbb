/*
 * Initializes against the test backend and checks that the theme from the init answer reaches
 * ColorCustomizationHandler. The brand colour must be #1E88E5. replaceTextColor without a colour
 * id must apply that brand colour. With the GO_EYES_MID_NIGHT resource id it must apply #0D47A1.
 */
package com.talrabex.corelib.sdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.widget.TextView;

import com.melriro.standin.BackendServer;
import com.melriro.testing.TestHost;
import com.talrabex.commons.ui.colorCustomization.ColorCustomizationHandler;
import com.talrabex.corelib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The theme of the init answer colours the SDK's views. */
@RunWith(RobolectricTestRunner.class)
public class SdkThemeTest {

    private BackendServer backend;

    @Before
    public void setUp() {
        backend = TestHost.start();
    }

    @Test
    public void initAnswerThemeColoursTheViews() {
        Activity activity = FlowTestSupport.initialize(backend);

        assertEquals(Color.parseColor("#1E88E5"), ColorCustomizationHandler.INSTANCE.getBrandColor(activity));
        TextView brand = new TextView(activity);
        // The one-argument form sets the brand colour on the view.
        ColorCustomizationHandler.INSTANCE.replaceTextColor(brand);
        assertEquals(Color.parseColor("#1E88E5"), brand.getCurrentTextColor());
        TextView darkest = new TextView(activity);
        // The two-argument form sets the theme's colour for the given resource, #0D47A1 here
        // rather than the brand colour.
        ColorCustomizationHandler.INSTANCE.replaceTextColor(darkest, R.color.GO_EYES_MID_NIGHT);
        assertEquals(Color.parseColor("#0D47A1"), darkest.getCurrentTextColor());
    }
}
