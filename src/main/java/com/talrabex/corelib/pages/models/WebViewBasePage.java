/*
 * Abstract base for web-view pages, adding no members to GlassesonPage.
 */
package com.talrabex.corelib.pages.models;

import com.talrabex.corelib.pages.GlassesonPage;

public abstract class WebViewBasePage extends GlassesonPage {
}
