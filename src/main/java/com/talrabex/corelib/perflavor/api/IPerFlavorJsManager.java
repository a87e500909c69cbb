package com.talrabex.corelib.perflavor.api;

/**
 * Per-flavor resolution of a flag expression into the JavaScript that the SetFlag action runs.
 */
public interface IPerFlavorJsManager {
    String resolve(String expression, Object context);
}
