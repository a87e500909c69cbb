/*
 * Log handler gated on the build flavor. It accepts messages only in non-debug builds, and its
 * level methods have empty bodies.
 */
package com.melriro.core.sdk.logs;

import com.talrabex.corelib.sdk.logs.ILogHandler;
import com.talrabex.corelib.sdk.preferences.Preferences;

public class CrashlyticsLogHandler implements ILogHandler {

    /**
     * The level argument is ignored; the answer depends only on Preferences.BUILD_DEBUG_FLAVOR,
     * true when it is false.
     */
    @Override
    public boolean canLog(int level) {
        return !Preferences.BUILD_DEBUG_FLAVOR;
    }

    @Override
    public void v(String tag, String msg) {

    }

    @Override
    public void d(String tag, String msg) {

    }

    @Override
    public void d(String tag, String msg, Throwable tr) {

    }

    @Override
    public void i(String tag, String msg) {

    }

    @Override
    public void w(String tag, String msg) {

    }

    @Override
    public void w(String tag, String msg, Throwable tr) {

    }

    @Override
    public void e(String tag, String msg) {

    }

    @Override
    public void e(String tag, String msg, Throwable tr) {

    }
}
