package com.talrabex.corelib.commands;

import java.util.HashMap;
import java.util.Map;

/**
 * The similar words of each voice command, keyed by the command word. Filled from the
 * dictionary translations of mobile init.
 */
public class CommandsDefinitions {

    private static final Map<String, String[]> commandsSimilarWords = new HashMap<>();

    /**
     * The live map: entries put into it are what getSimilarWordsForCommand answers.
     */
    public static Map<String, String[]> getCommandsSimilarWords() {
        return commandsSimilarWords;
    }

    /**
     * Null when the command has no similar words.
     */
    public static String[] getSimilarWordsForCommand(String command) {
        return commandsSimilarWords.get(command);
    }
}
