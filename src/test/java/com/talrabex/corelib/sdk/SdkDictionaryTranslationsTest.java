package com.talrabex.corelib.sdk;

import com.google.gson.JsonParser;
import com.melriro.standin.BackendServer;
import com.melriro.testing.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A voice command without its translated word is skipped; the SDK still initializes. */
@RunWith(RobolectricTestRunner.class)
public class SdkDictionaryTranslationsTest {

    @Test
    public void commandWithoutTranslatedWordDoesNotFailInitialize() throws Exception {
        BackendServer backend = TestHost.start();
        backend.script("mobile-init", FlowTestSupport.mobileInit(init -> init.add("dictionary_translations",
                JsonParser.parseString("{\"go-eyes\":{\"next\":{\"words_list\":[\"next\",\"go on\"]}}}"))));
        // fails on the initialize failure that the missing word caused
        FlowTestSupport.initialize(backend);
    }
}
