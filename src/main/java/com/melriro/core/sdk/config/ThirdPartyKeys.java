package com.melriro.core.sdk.config;

/**
 * API keys and tokens for various 3rd party platforms used in the SDK
 */
public class ThirdPartyKeys {

    /**
     * Loggly
     */
    public static final String LOGGLY_TREE_TOKEN = "YOUR_LOGGLY_TOKEN";

    /**
     * MixPanel
     */
    public static final String MIX_PANEL_TOKEN_DEBUG = "YOUR_MIXPANEL_DEBUG_TOKEN";
    public static final String MIX_PANEL_TOKEN_RELEASE = "YOUR_MIXPANEL_RELEASE_TOKEN";
}
