package com.talrabex.corelib.sdk.logs;

/**
 * One destination of the Logger. canLog decides per level whether the handler gets the message.
 */
public interface ILogHandler {
    boolean canLog(int priority);

    void v(String tag, String message);

    void d(String tag, String message);

    void d(String tag, String message, Throwable throwable);

    void i(String tag, String message);

    void w(String tag, String message);

    void w(String tag, String message, Throwable throwable);

    void e(String tag, String message);

    void e(String tag, String message, Throwable throwable);
}
