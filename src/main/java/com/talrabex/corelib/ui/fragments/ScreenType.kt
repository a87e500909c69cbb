package com.talrabex.corelib.ui.fragments

/**
 * The kind of computer screen the person will scan with, chosen on the screen selector.
 */
enum class ScreenType {
    DESKTOP,
    LAPTOP
}
