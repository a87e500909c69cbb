package com.talrabex.corelib.ui.utils;

/**
 * Kinds of transition used between tutorial screens.
 */
public enum TransitionType {
    checkmark,      // displays a tutorial success p.
    checkmark_progress, // displays a checkmark with the flow's progress
    fadein,         // fades in when a new tutorial p. comes
    jump_bottomup;  // animates tutorial p. as if it's moving in from the bottom of the screen

    /**
     * Compares with the constant names case-insensitively. Unknown text or null gives null.
     */
    public static TransitionType typeFromString(String text) {
        for (TransitionType type : TransitionType.values()) {
            if (type.name().equalsIgnoreCase(text)) {
                return type;
            }
        }
        return null;
    }
}
