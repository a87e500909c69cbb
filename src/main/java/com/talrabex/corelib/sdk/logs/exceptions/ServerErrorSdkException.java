package com.talrabex.corelib.sdk.logs.exceptions;

import com.talrabex.corelib.sdk.logs.utils.ExceptionFieldToReport;
import com.talrabex.corelib.sdk.logs.utils.LogDomain;

/**
 * A request that came back with an error, reported with its url, the server's error message and
 * how long the request took in milliseconds.
 */
public class ServerErrorSdkException extends SdkException {
    public ServerErrorSdkException(String message, Throwable cause, String url, String errorMessage, long requestDuration) {
        super(message, cause, LogDomain.SERVER,
                new ExceptionFieldToReport("url", url),
                new ExceptionFieldToReport("errorMessage", errorMessage),
                new ExceptionFieldToReport("requestDuration", requestDuration));
    }
}
