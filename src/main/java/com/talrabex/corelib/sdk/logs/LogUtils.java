/*
 * Formats log text as a bracketed tag, a colon and the message; for example, tag "Net" and message
 * "up" give "[Net]: up".
 */
package com.talrabex.corelib.sdk.logs;

public class LogUtils {
    private static final String TAG = LogUtils.class.getSimpleName();

    static String concatenateTagAndMessage(String tag, String msg) {
        return "[" + tag + "]" + ": " + msg;
    }

}
