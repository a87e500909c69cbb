package com.talrabex.corelib.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.widget.TextView;

import com.melriro.standin.BackendServer;
import com.melriro.testing.TestHost;
import com.talrabex.commons.ui.colorCustomization.ColorCustomizationHandler;
import com.talrabex.corelib.R;
import com.talrabex.corelib.sdk.api.GlassesOnSdkInitializeListener;
import com.talrabex.corelib.sdk.api.entities.GlassesOnInitializeConfig;
import com.talrabex.corelib.sdk.api.entities.IsFlowSupportedObject;
import com.talrabex.corelib.sdk.api.exception.GlassesOnSdkInitializeException;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J49: the theme of the init answer colours the SDK's views. */
@RunWith(RobolectricTestRunner.class)
public class SdkThemeTest {

    private BackendServer backend;
    private final List<Object> results = new ArrayList<>();

    @Before
    public void setUp() {
        backend = TestHost.start();
    }

    @Test
    public void initAnswerThemeColoursTheViews() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GlassesOnSDK.get(activity).initialize(activity, "client-1", "go_lenses",
                new GlassesOnInitializeConfig.Builder().setEnvironmentUrl(backend.baseUrl()).build(),
                new GlassesOnSdkInitializeListener() {
                    @Override
                    public void onSuccess(List<IsFlowSupportedObject> flows) {
                        results.add(flows);
                    }

                    @Override
                    public void onFailure(GlassesOnSdkInitializeException exception) {
                        results.add(exception);
                    }
                });
        TestHost.waitFor(() -> !results.isEmpty());

        assertTrue(String.valueOf(results), results.get(0) instanceof List);
        assertEquals(Color.parseColor("#1E88E5"), ColorCustomizationHandler.INSTANCE.getBrandColor(activity));
        TextView brand = new TextView(activity);
        ColorCustomizationHandler.INSTANCE.replaceTextColor(brand);
        assertEquals(Color.parseColor("#1E88E5"), brand.getCurrentTextColor());
        TextView darkest = new TextView(activity);
        ColorCustomizationHandler.INSTANCE.replaceTextColor(darkest, R.color.GO_EYES_MID_NIGHT);
        assertEquals(Color.parseColor("#0D47A1"), darkest.getCurrentTextColor());
    }
}
