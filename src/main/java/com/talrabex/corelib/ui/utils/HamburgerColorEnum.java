package com.talrabex.corelib.ui.utils;

/**
 * Pairs each constant with an ARGB colour int: opaque white, opaque black, and 0, which is fully
 * transparent, for hidden.
 */
public enum HamburgerColorEnum {

    white(0xFFFFFFFF),
    black(0xFF000000),
    hidden(0);

    private int color;

    HamburgerColorEnum(int color) {
        this.color = color;
    }

    public int getColor(){
        return color;
    }
}
