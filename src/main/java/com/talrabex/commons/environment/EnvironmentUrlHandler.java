package com.talrabex.commons.environment;

/**
 * Backend base URL for an environment and host site, used when the host app gives no URL of its
 * own. The hosts are the ones the SDK pins (SdkHttpSslPinning): production and clinical go to the
 * production host of the site, every other environment to the development host.
 */
public class EnvironmentUrlHandler {
    private static final String PRODUCTION_US_URL = "https://sample-vendor.example/api/";
    private static final String PRODUCTION_EU_URL = "https://eu.sample-service.example/api/";
    private static final String DEVELOPMENT_URL = "https://dev.api.sample-vendor.example/api/";

    public String getEnvironmentUrl(GlassesOnEnvironment environment, GlassesOnHostSite hostSite) {
        if (environment == GlassesOnEnvironment.PRODUCTION || environment == GlassesOnEnvironment.CLINICAL) {
            return hostSite == GlassesOnHostSite.EU ? PRODUCTION_EU_URL : PRODUCTION_US_URL;
        }
        return DEVELOPMENT_URL;
    }
}
