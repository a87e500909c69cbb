/*
 * Font styles; each one's suffix is joined to the FontsManager base name, as in abc_bold.
 */
package com.talrabex.commons.ui.fonts;

public enum FontType {
    REGULAR("regular"),
    BOLD("bold"),
    ITALIC("italic"),
    LIGHT("light");

    private String fontFileNameExtension;

    FontType(String fontFileNameExtension) {
        this.fontFileNameExtension = fontFileNameExtension;
    }

    public String getFontFileExtension() {
        return fontFileNameExtension;
    }
}
