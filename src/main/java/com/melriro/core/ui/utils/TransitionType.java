package com.melriro.core.ui.utils;

/**
 * Kinds of transition used between tutorial screens.
 */
public enum TransitionType {
    checkmark,      // displays a tutorial success p.
    fadein,         // fades in when a new tutorial p. comes
    jump_bottomup   // animates tutorial p. as if it's moving in from the bottom of the screen
}
