/*
 * Holds the options the SDK is initialized with, filled in through the nested Builder and read
 * back through getters. The Builder starts every field at a class default. build() passes the
 * values to the constructor, which replaces a null or empty URL, environment, host site, result
 * page or font with a default, and then sets the one flag the constructor does not take.
 * toBuilder() goes the other way: it seeds a Builder from an existing config, so a caller can
 * change a few options and build a new instance. Once built, the object exposes no setters.
 */
package com.talrabex.corelib.sdk.api.entities;

import android.text.TextUtils;

import com.talrabex.commons.environment.GlassesOnEnvironment;
import com.talrabex.commons.environment.GlassesOnHostSite;

public class GlassesOnInitializeConfig {
    // Defaults ------------------------------------------------------
    // No fixed URL: without one the host URL comes from the environment and host site.
    private static final String DEFAULT_ENVIRONMENT_URL = null;
    /**
     * Serves both as the Builder's starting value and as the constructor's fallback for a null
     * environment; the host site default below works the same way.
     */
    private static final GlassesOnEnvironment DEFAULT_ENVIRONMENT = GlassesOnEnvironment.PRODUCTION;
    private static final GlassesOnHostSite DEFAULT_HOST_SITE = GlassesOnHostSite.US;
    /**
     * These three are Builder starting values only; the constructor copies booleans unchanged, so
     * they apply only to configs made through the Builder.
     */
    private static final boolean DEFAULT_SHOW_ONBOARDING = true;
    private static final boolean DEFAULT_SHOW_REMINDER_BUTTON = true;
    private static final boolean DEFAULT_DISPLAY_RESULT_PAGE = true;
    /**
     * Fallback for both a null and an empty font name, and also the Builder's starting value.
     */
    private static final String DEFAULT_FONT = "Roboto";
    // Defaults ------------------------------------------------------

    private String environmentUrl;
    /**
     * After construction, environment, hostSite and resultPage are never null and sdkFont is never
     * empty, because the constructor substitutes defaults; glassesOnMenu and glassesOnResultBanner
     * are stored as given and may be null.
     */
    private GlassesOnEnvironment environment;
    private GlassesOnHostSite hostSite;
    private GlassesOnResultPage resultPage;
    private boolean showOnboarding;
    private boolean showReminderButton;
    private boolean displayResultPage;
    private String sdkFont;
    private GlassesOnMenu glassesOnMenu;
    private GlassesOnResultBanner glassesOnResultBanner;

    // should we open intercom on click on reminder fragment button
    private boolean openSupportAfterClickOnReminder;
    // the setup screen's "I don't have a computer" link, for the lenses flows
    private boolean showReminderButtonYouWillNeedScreen;

    /**
     * Builder starting value for openSupportAfterClickOnReminder; the constructor does not fall
     * back to it.
     */
    private static final boolean DEFAULT_CLICK_ON_REMINDER_BUTTON_OPEN_INTERCOM = false;

    /**
     * Parameter order differs from field order (displayResultPage comes before resultPage,
     * showOnboarding comes last), so positional calls must match it exactly.
     * showReminderButtonYouWillNeedScreen is not a parameter, so an instance made directly here
     * has it false.
     */
    public GlassesOnInitializeConfig(String environmentUrl, GlassesOnEnvironment environment, GlassesOnHostSite hostSite, boolean showReminderButton, boolean displayResultPage, GlassesOnResultPage resultPage, String sdkFont, GlassesOnMenu glassesOnMenu, GlassesOnResultBanner glassesOnResultBanner, boolean openSupportAfterClickOnReminder, boolean showOnboarding) {
        // Null or empty falls back to the default, so setEnvironmentUrl("") or
        // setEnvironmentUrl(null) still yields the default (no URL).
        this.environmentUrl = TextUtils.isEmpty(environmentUrl) ? DEFAULT_ENVIRONMENT_URL : environmentUrl;
        this.environment = environment == null ? DEFAULT_ENVIRONMENT : environment;
        this.hostSite = hostSite == null ? DEFAULT_HOST_SITE : hostSite;
        // Without a result page object, the display flag alone describes it.
        this.resultPage = resultPage == null ? new GlassesOnResultPage(displayResultPage, false) : resultPage;
        this.showOnboarding = showOnboarding;
        this.showReminderButton = showReminderButton;
        // Stored separately from resultPage even when a page was passed, so the two can disagree,
        // e.g. true here alongside a passed page built from false.
        this.displayResultPage = displayResultPage;
        // isEmpty covers both null and "", so either gives "Roboto", while a blank such as " " is
        // kept as is.
        this.sdkFont = TextUtils.isEmpty(sdkFont) ? DEFAULT_FONT : sdkFont;
        // No default object is created for the menu or the banner; null stays null.
        this.glassesOnMenu = glassesOnMenu;
        this.glassesOnResultBanner = glassesOnResultBanner;
        this.openSupportAfterClickOnReminder = openSupportAfterClickOnReminder;
    }

    /**
     * Because resultPage is already filled in, a copy keeps that object. For a config built with
     * displayResultPage true and no page, toBuilder().setDisplayResultPage(false).build() still
     * holds the page created from true. The menu, banner and result page objects are passed by
     * reference, so the copy shares them with this config.
     */
    public Builder toBuilder() {
        return new Builder()
                .setEnvironmentUrl(environmentUrl)
                .setEnvironment(environment)
                .setHostSite(hostSite)
                .setResultPage(resultPage)
                .setShowOnboarding(showOnboarding)
                .setShowReminderButton(showReminderButton)
                .setDisplayResultPage(displayResultPage)
                .setSdkFont(sdkFont)
                .setMenu(glassesOnMenu)
                .setBanner(glassesOnResultBanner)
                .setOpenSupportAfterClickOnReminder(openSupportAfterClickOnReminder)
                .setShowReminderButtonYouWillNeedScreen(showReminderButtonYouWillNeedScreen);
    }

    public String getEnvironmentUrl() {
        return environmentUrl;
    }

    public GlassesOnEnvironment getEnvironment() {
        return environment;
    }

    public GlassesOnHostSite getHostSite() {
        return hostSite;
    }

    /**
     * Never null: the constructor builds one from displayResultPage when none was supplied.
     */
    public GlassesOnResultPage getResultPage() {
        return resultPage;
    }

    public boolean isShowOnboarding() {
        return showOnboarding;
    }

    public boolean isShowReminderButton() {
        return showReminderButton;
    }

    public boolean isDisplayResultPage() {
        return displayResultPage;
    }

    public String getSdkFont() {
        return sdkFont;
    }

    public GlassesOnMenu getGlassesOnMenu() {
        return glassesOnMenu;
    }

    public GlassesOnResultBanner getGlassesOnResultBanner() {
        return glassesOnResultBanner;
    }

    public boolean isOpenSupportAfterClickOnReminder() {
        return openSupportAfterClickOnReminder;
    }

    /**
     * True only when set through the Builder, since the constructor never assigns it.
     */
    public boolean isShowReminderButtonYouWillNeedScreen() {
        return showReminderButtonYouWillNeedScreen;
    }

    /**
     * Mutable and chainable, with each setter returning this. Setters store values as given, null
     * or empty included, and the constructor applies the defaults later.
     */
    public static class Builder {
        private String environmentUrl = DEFAULT_ENVIRONMENT_URL;
        private GlassesOnEnvironment environment = DEFAULT_ENVIRONMENT;
        private GlassesOnHostSite hostSite = DEFAULT_HOST_SITE;
        /**
         * Left null so the constructor derives the page from displayResultPage unless
         * setResultPage is called.
         */
        private GlassesOnResultPage resultPage = null;
        private boolean showOnboarding = DEFAULT_SHOW_ONBOARDING;
        private boolean showReminderButton = DEFAULT_SHOW_REMINDER_BUTTON;
        private boolean displayResultPage = DEFAULT_DISPLAY_RESULT_PAGE;
        private String sdkFont = DEFAULT_FONT;
        private GlassesOnMenu glassesOnMenu = null;
        private GlassesOnResultBanner glassesOnResultBanner = null;
        private boolean openSupportAfterClickOnReminder = DEFAULT_CLICK_ON_REMINDER_BUTTON_OPEN_INTERCOM;
        /**
         * Has no explicit default, so it starts false.
         */
        private boolean showReminderButtonYouWillNeedScreen;

        public Builder setEnvironmentUrl(String environmentUrl) {
            this.environmentUrl = environmentUrl;
            return this;
        }

        public Builder setEnvironment(GlassesOnEnvironment environment) {
            this.environment = environment;
            return this;
        }

        public Builder setHostSite(GlassesOnHostSite hostSite) {
            this.hostSite = hostSite;
            return this;
        }

        public Builder setResultPage(GlassesOnResultPage resultPage) {
            this.resultPage = resultPage;
            return this;
        }

        public Builder setShowOnboarding(boolean showOnboarding) {
            this.showOnboarding = showOnboarding;
            return this;
        }

        public Builder setShowReminderButton(boolean showReminderButton) {
            this.showReminderButton = showReminderButton;
            return this;
        }

        public Builder setDisplayResultPage(boolean displayResultPage) {
            this.displayResultPage = displayResultPage;
            return this;
        }

        public Builder setSdkFont(String sdkFont) {
            this.sdkFont = sdkFont;
            return this;
        }

        public Builder setMenu(GlassesOnMenu glassesOnMenu) {
            this.glassesOnMenu = glassesOnMenu;
            return this;
        }

        public Builder setBanner(GlassesOnResultBanner banner) {
            this.glassesOnResultBanner = banner;
            return this;
        }

        public Builder setOpenSupportAfterClickOnReminder(boolean openSupportAfterClickOnReminder) {
            this.openSupportAfterClickOnReminder = openSupportAfterClickOnReminder;
            return this;
        }

        public Builder setShowReminderButtonYouWillNeedScreen(boolean show) {
            this.showReminderButtonYouWillNeedScreen = show;
            return this;
        }

        /**
         * Each call makes a new config from the builder's current values, so one builder can
         * produce several configs.
         */
        public GlassesOnInitializeConfig build() {
            GlassesOnInitializeConfig config = new GlassesOnInitializeConfig(environmentUrl, environment, hostSite, showReminderButton, displayResultPage, resultPage, sdkFont, glassesOnMenu, glassesOnResultBanner, openSupportAfterClickOnReminder, showOnboarding);
            // Assigned after construction because the constructor has no parameter for it; without
            // this line every built config would report false.
            config.showReminderButtonYouWillNeedScreen = showReminderButtonYouWillNeedScreen;
            return config;
        }
    }
}
