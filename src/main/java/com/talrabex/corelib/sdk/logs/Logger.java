package com.talrabex.corelib.sdk.logs;

import android.util.Log;

/**
 * Dispatches log messages to all registered log handlers.
 */
public class Logger
{
    /**
     * A list of all the different log handlers that can handle the logs.
     * To add a new log handler implement ILogHandler interface and add it here with @canLog implementation.
     */
    private static ILogHandler[] logHandlers =
            {
                    new AndroidLogHandler(),
                    new CoralogixHandler()
            };

    /**
     * Send a {@link Log#VERBOSE}
     * @param tag Used to identify the source of a log message. 
     * @param msg The message you would like logged.
     */
    public static void v(String tag, String msg)
    {
        // Handlers run in array order, and each one decides per level through canLog.
        for (ILogHandler handler : logHandlers) {
            if (handler.canLog(Log.VERBOSE)) {
                handler.v(tag, msg);
            }
        }
    }

    /**
     * Send a {@link Log#DEBUG}
     * @param tag Used to identify the source of a log message. 
     * @param msg The message you would like logged.
     */
    public static void d(String tag, String msg) {
        // Uses the handlers' two-argument d, which carries no throwable.
        for (ILogHandler handler : logHandlers) {
            if (handler.canLog(Log.DEBUG)) {
                handler.d(tag, msg);
            }
        }
    }

    /**
     * Send a {@link Log#DEBUG}
     * @param tag Used to identify the source of a log message.
     * @param msg The message you would like logged.
     * @param tr An exception to log.
     */
    public static void d(String tag, String msg, Throwable tr) {
        // Only this overload passes a throwable on, so a handler that acts on exceptions sees
        // DEBUG logs only through here.
        for (ILogHandler handler : logHandlers) {
            if (handler.canLog(Log.DEBUG)) {
                handler.d(tag, msg, tr);
            }
        }
    }


    /**
     * Send an {@link Log#INFO} log message.
     * @param tag Used to identify the source of a log message.
     * @param msg The message you would like logged.
     */
    public static void i(String tag, String msg)
    {
        // There is no INFO overload with a throwable, so handlers always get the two-argument i.
        for (ILogHandler handler : logHandlers) {
            if (handler.canLog(Log.INFO)) {
                handler.i(tag, msg);
            }
        }
    }

    /**
     * Send an {@link Log#WARN} log message.
     * @param tag Used to identify the source of a log message.
     * @param msg The message you would like logged.
     */
    public static void w(String tag, String msg) {
        // Delegates with a null throwable, so handlers only ever receive their three-argument w
        // and must accept null.
        w(tag, msg, null);
    }

    /**
     * Send a {@link Log#WARN} log message and log the exception.
     * @param tag Used to identify the source of a log message.
     * @param msg The message you would like logged.
     * @param tr An exception to log.
     */
    public static void w(String tag, String msg, Throwable tr) {
        // The throwable may be null when called from w(tag, msg).
        for (ILogHandler handler : logHandlers) {
            if (handler.canLog(Log.WARN)) {
                handler.w(tag, msg, tr);
            }
        }
    }

    /**
     * Send an {@link Log#ERROR} log message.
     *
     * @param tag Used to identify the source of a log message.
     * @param msg The message you would like logged.
     */
    public static void e(String tag, String msg) {
        // Delegates with a null throwable, so handlers only ever receive their three-argument e.
        e(tag, msg, null);
    }

    /**
     * Send a {@link Log#ERROR} log message and log the exception.
     *
     * @param tag Used to identify the source of a log message.
     * @param msg The message you would like logged.
     * @param tr  An exception to log.
     */
    public static void e(String tag, String msg, Throwable tr) {
        // The throwable may be null when called from e(tag, msg).
        for (ILogHandler handler : logHandlers) {
            if (handler.canLog(Log.ERROR)) {
                handler.e(tag, msg, tr);
            }
        }
    }
}
