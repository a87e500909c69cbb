/*
 * Reasons initialization can fail, each carrying a readable message returned by getMessage.
 */
package com.talrabex.corelib.sdk.api.enums;

public enum GlassesOnSdkInitializeFailureReason {
    CURRENTLY_LOADING ("Initialize called but load is still in progress"),
    LOADING_TIMEOUT ("Failed to initialize"),
    UNSUPPORTED_DEVICE("We detect your phone is currently unsupported. Phones need to first be calibrated in-house, and we’re yet to get to this one."),
    NO_INTERNET_CONNECTION("Initialize called but no internet connection detected"),
    INIT_SERVER_ERROR("Init error, please try again"),
    MISSING_CLIENT_ID("Did not receive client id"),
    MISSING_PROFILE_NAME("Did not receive profile name"),
    ROOTED_DEVICE("Initialize called on a rooted device");


    private String message;

    GlassesOnSdkInitializeFailureReason(String s) {
        message = s;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Enum constants are single shared instances, so a new message replaces the old one for every
     * later use of that reason in the process.
     */
    public void setMessage(String message) {
        this.message = message;
    }
}
