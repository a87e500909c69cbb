package com.talrabex.corelib.mediapipe_core;

/**
 * Names the solution whose statistics a {@link com.talrabex.corelib.mediapipe_core.logging.SolutionStatsLogger}
 * records; nothing in this build reads it.
 */
public class SolutionInfo {
}
