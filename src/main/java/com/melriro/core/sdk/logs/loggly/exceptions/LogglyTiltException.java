/*
 * Reports a tilt-domain failure: the message and cause go to SdkException with LogDomain.TILT, and
 * the request URL goes along as a field named "url".
 */
package com.melriro.core.sdk.logs.loggly.exceptions;

import com.talrabex.corelib.sdk.logs.exceptions.SdkException;
import com.talrabex.corelib.sdk.logs.utils.ExceptionFieldToReport;
import com.talrabex.corelib.sdk.logs.utils.LogDomain;

public class LogglyTiltException extends SdkException {
    public LogglyTiltException(String message, Throwable cause, String url) {
        super(message, cause, LogDomain.TILT, new ExceptionFieldToReport("url", url));
    }
}
