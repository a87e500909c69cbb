package com.melriro.core.sdk.logs;

import android.util.Log;

import com.melriro.core.sdk.logs.loggly.LogglyException;
import com.melriro.core.sdk.logs.loggly.LogglyService;
import com.melriro.core.sdk.preferences.Preferences;

public class LogglyHandler implements ILogHandler {

    @Override
    public boolean canLog(int level) {
        // Enabled only against the production server environment, whatever the level.
        return Preferences.SERVER_ENVIRONMENT_PRODUCTION;
    }

    @Override
    public void v(String tag, String msg) {

    }

    @Override
    public void d(String tag, String msg) {
        //report to loggly only in case of a LogglyException
    }

    @Override
    public void d(String tag, String msg, Throwable tr) {
        reportToLoggly(Log.DEBUG, tag, msg, tr);
    }

    @Override
    public void i(String tag, String msg) {
        //report to loggly only in case of a LogglyException
    }

    @Override
    public void w(String tag, String msg) {
        //report to loggly only in case of a LogglyException
    }

    @Override
    public void w(String tag, String msg, Throwable tr) {
        reportToLoggly(Log.WARN, tag, msg, tr);
    }

    @Override
    public void e(String tag, String msg) {
        //report to loggly only in case of a LogglyException
    }

    @Override
    public void e(String tag, String msg, Throwable tr) {
        reportToLoggly(Log.ERROR, tag, msg, tr);
    }

    /**
     * Only a LogglyException is sent on. A null or any other throwable fails the instanceof check,
     * so plain messages never reach Loggly.
     */
    private void reportToLoggly(int logLevel, String tag, String msg, Throwable t) {
        if (t instanceof LogglyException) {
            // The message is prefixed with the tag, as in "[Net]: timeout", and the tag is also
            // passed on separately.
            LogglyService.getInstance().log(logLevel, tag, (LogglyException) t, LogUtils.concatenateTagAndMessage(tag, msg));
        }
    }
}
