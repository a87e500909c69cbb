/*
 * Checks that a speech resolver built for the commands next and back maps a spoken phrase to a
 * command, using the similar words listed under go-eyes in the mobile-init answer's
 * dictionary_translations. The SDK is initialized before the resolver is created so that those
 * words are loaded; the resolver is then given four phrases.
 */
package com.talrabex.corelib.commands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.JsonParser;
import com.melriro.standin.BackendServer;
import com.melriro.testing.TestHost;
import com.talrabex.corelib.sdk.FlowTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * SpeechToCommandsResolver (no caller): with the similar words that mobile init's
 * dictionary_translations gives, the first known word of what was said decides the command.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeechCommandsTest {

    @Test
    public void firstKnownWordResolvesToCommand() throws Exception {
        BackendServer backend = TestHost.start();
        // next accepts continue and forward, and back accepts return; the go back case shows that
        // a command's own name also counts.
        backend.script("mobile-init", FlowTestSupport.mobileInit(init -> init.add("dictionary_translations", JsonParser.parseString(
                "{\"go-eyes\":{\"next\":{\"word_key_translation\":\"next\",\"words_list\":[\"continue\",\"forward\"]},"
                        + "\"back\":{\"word_key_translation\":\"back\",\"words_list\":[\"return\"]}}}"))));
        FlowTestSupport.initialize(backend);

        SpeechToCommandsResolver resolver = SpeechToCommandsResolver.initializeResolverForCommandsSet(new String[]{"next", "back"});
        assertEquals("next", resolver.resolveDetectedSpeechToCommand("please continue now"));
        // Both return and forward are known words, and return comes first in the phrase, so back
        // wins.
        assertEquals("back", resolver.resolveDetectedSpeechToCommand("return and then forward"));
        assertEquals("back", resolver.resolveDetectedSpeechToCommand("go back"));
        // The capitalized Continue does not match continue, so the match is case-sensitive here
        // and the result is null.
        assertNull(resolver.resolveDetectedSpeechToCommand("Continue"));
    }
}
