package com.talrabex.corelib.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonParser;
import com.melriro.standin.BackendServer;
import com.melriro.testing.TestHost;
import com.talrabex.corelib.sdk.api.GlassesOnSdkInitializeListener;
import com.talrabex.corelib.sdk.api.entities.GlassesOnInitializeConfig;
import com.talrabex.corelib.sdk.api.entities.IsFlowSupportedObject;
import com.talrabex.corelib.sdk.api.exception.GlassesOnSdkInitializeException;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A voice command without its translated word is skipped; the SDK still initializes. */
@RunWith(RobolectricTestRunner.class)
public class SdkDictionaryTranslationsTest {

    @Test
    public void commandWithoutTranslatedWordDoesNotFailInitialize() throws Exception {
        BackendServer backend = TestHost.start();
        backend.script("mobile-init", FlowTestSupport.mobileInit(init -> init.add("dictionary_translations",
                JsonParser.parseString("{\"go-eyes\":{\"next\":{\"words_list\":[\"next\",\"go on\"]}}}"))));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Object> results = new ArrayList<>();
        GlassesOnSDK.get(activity).initialize(activity, "client-1", "go_lenses",
                new GlassesOnInitializeConfig.Builder().setEnvironmentUrl(backend.baseUrl()).build(),
                new GlassesOnSdkInitializeListener() {
                    @Override
                    public void onSuccess(List<IsFlowSupportedObject> flows) {
                        results.add(flows);
                    }

                    @Override
                    public void onFailure(GlassesOnSdkInitializeException e) {
                        results.add(e);
                    }
                });
        TestHost.waitFor(() -> !results.isEmpty());

        assertEquals(1, results.size());
        assertTrue(String.valueOf(results.get(0)), results.get(0) instanceof List);
    }
}
