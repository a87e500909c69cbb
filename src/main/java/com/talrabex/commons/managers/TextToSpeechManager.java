package com.talrabex.commons.managers;

/**
 * Text-to-speech state shared with the sound orchestration: while speech is playing, low-priority
 * instructions wait. Nothing in this build speaks, so it stays false.
 */
public class TextToSpeechManager {
    public static volatile boolean isSpeaking = false;
}
