/*
 * Resolves spoken text to one of a fixed set of command strings. The constructor builds a map from
 * every command, and every similar word that CommandsDefinitions gives for it, to that command.
 * resolveDetectedSpeechToCommand then checks the speech word by word against this map and returns
 * the command for the first known word, or null.
 */
package com.talrabex.corelib.commands;

import androidx.annotation.NonNull;

import com.talrabex.corelib.sdk.logs.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeechToCommandsResolver {
    private static final String TAG = "SpeechToCommandsResolver";

    private String[] mCommands;
    private Map<String, String> mSimilarWordsForCommandsMap;
    /**
     * Holds the same words as the map's keys, built once so lookups need no rebuild.
     */
    private List<String> mAllSimilarWordsList;

    public static SpeechToCommandsResolver initializeResolverForCommandsSet(@NonNull String[] commands) {
        return new SpeechToCommandsResolver(commands);
    }

    private SpeechToCommandsResolver(String[] commands) {
        mCommands = commands;
        mSimilarWordsForCommandsMap = getSimilarWordsForCommands(commands);
        mAllSimilarWordsList = new ArrayList<>(mSimilarWordsForCommandsMap.keySet());
    }

    public String resolveDetectedSpeechToCommand(String speech) {
        // Matching is exact and case-sensitive per space-separated token, and the first matching
        // word wins. For example, in "go next back", "next" decides even if "back" is also known.
        String[] speechArray = speech.split(" ");
        for (String word : speechArray) {
            if (mAllSimilarWordsList.contains(word)) {
                String command = mSimilarWordsForCommandsMap.get(word);
                Logger.d(TAG, "resolveDetectedSpeechToCommand resolving speech word [" + word + "] to command [" + command + "]");
                return command;
            }
        }
        return null;
    }

    private Map<String, String> getSimilarWordsForCommands(String[] commands) {
        Map<String, String> map = new HashMap<>();
        for (String command : commands) {
            // Each command maps to itself, so the command word always resolves. A similar word
            // listed under two commands keeps the later command, because put overwrites.
            map.put(command, command);
            String[] similarWordsList = CommandsDefinitions.getSimilarWordsForCommand(command);
            if (similarWordsList != null) {
                for (String similarWord : similarWordsList) {
                    map.put(similarWord, command);
                }
            }
        }
        return map;
    }
}
