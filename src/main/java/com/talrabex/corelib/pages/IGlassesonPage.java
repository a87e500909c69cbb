package com.talrabex.corelib.pages;

public interface IGlassesonPage {

    GlassesonPageType getType();

    /** Whether the page is a web page or not */
    boolean isWebPage();
}
