package com.talrabex.commons.environment;

/**
 * Region of the backend. Stored in preferences by name().
 */
public enum GlassesOnHostSite {
    US,
    EU
}
