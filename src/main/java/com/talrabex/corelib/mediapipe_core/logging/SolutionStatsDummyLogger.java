/*
 * Implements SolutionStatsLogger with every method body empty, so session, error, timing and
 * invocation-report calls made through this logger record nothing and return at once.
 */
package com.talrabex.corelib.mediapipe_core.logging;

import android.content.Context;

import com.talrabex.corelib.mediapipe_core.SolutionInfo;

public class SolutionStatsDummyLogger implements SolutionStatsLogger {
    /**
     * The context, name and solution info arguments are neither stored nor read.
     */
    public SolutionStatsDummyLogger(Context context, String name, SolutionInfo solutionInfo) {
    }

    @Override
    public void logSessionStart() {
    }

    @Override
    public void logSessionEnd() {
    }

    @Override
    public void logInitError() {
    }

    @Override
    public void recordCpuInputArrival(long timestamp) {
    }

    @Override
    public void recordGpuInputArrival(long timestamp) {
    }

    @Override
    public void recordInvocationEnd(long timestamp) {
    }

    @Override
    public void logInvocationReport(SolutionStatsLogger.StatsSnapshot statsSnapshot) {
    }

    @Override
    public void logUnsupportedInputError() {
    }

    @Override
    public void logUnsupportedOutputError() {
    }
}
