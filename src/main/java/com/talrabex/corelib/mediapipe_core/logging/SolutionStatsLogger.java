package com.talrabex.corelib.mediapipe_core.logging;

/**
 * Records the life of a solution session and the timing of its invocations.
 */
public interface SolutionStatsLogger {

    void logSessionStart();

    void logSessionEnd();

    void logInitError();

    void recordCpuInputArrival(long timestamp);

    void recordGpuInputArrival(long timestamp);

    void recordInvocationEnd(long timestamp);

    void logInvocationReport(StatsSnapshot statsSnapshot);

    void logUnsupportedInputError();

    void logUnsupportedOutputError();

    /**
     * Invocation counts at one moment of a session; nothing in this build reads them.
     */
    class StatsSnapshot {
    }
}
