/*
 * Font styles, each holding the suffix that FontsManager appends to the configured font prefix to
 * name a font resource.
 */
package com.melriro.core.ui.fonts;

public enum FontType {

    REGULAR("regular"),
    BOLD("bold"),
    ITALIC("italic"),
    LIGHT("light");

    private String fontFileNameExtension;


    FontType(String extension) {
        this.fontFileNameExtension = extension;
    }

    public String getFontFileExtension() {
        return fontFileNameExtension;
    }

}
