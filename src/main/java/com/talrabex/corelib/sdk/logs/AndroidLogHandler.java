/*
 * Forwards each Logger call to the android.util.Log method of the same level, passing tag, message
 * and throwable on unchanged.
 */
package com.talrabex.corelib.sdk.logs;

import android.util.Log;

/**
 * Writes every level to the Android log (Logcat).
 */
public class AndroidLogHandler implements ILogHandler {
    /**
     * Accepts every priority, so a Logger that checks canLog never skips this handler.
     */
    @Override
    public boolean canLog(int priority) {
        return true;
    }

    @Override
    public void v(String tag, String message) {
        Log.v(tag, message);
    }

    @Override
    public void d(String tag, String message) {
        Log.d(tag, message);
    }

    /**
     * The overloads that take a throwable let Log append the exception's stack trace after the
     * message.
     */
    @Override
    public void d(String tag, String message, Throwable throwable) {
        Log.d(tag, message, throwable);
    }

    @Override
    public void i(String tag, String message) {
        Log.i(tag, message);
    }

    @Override
    public void w(String tag, String message) {
        Log.w(tag, message);
    }

    @Override
    public void w(String tag, String message, Throwable throwable) {
        Log.w(tag, message, throwable);
    }

    @Override
    public void e(String tag, String message) {
        Log.e(tag, message);
    }

    @Override
    public void e(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
