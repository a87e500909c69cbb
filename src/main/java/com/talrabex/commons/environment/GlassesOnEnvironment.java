package com.talrabex.commons.environment;

/**
 * Backend environments. Stored in preferences by name().
 */
public enum GlassesOnEnvironment {
    PRODUCTION,
    CLINICAL,
    BETA,
    STAGING,
    SANDBOX,
    THOR,
    SHAZAM,
    MADEYE
}
