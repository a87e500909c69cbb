/*
 * Reports a network-domain failure: the message and cause go to SdkException with
 * LogDomain.NETWORK, and the request URL goes along as a field named "url".
 */
package com.melriro.core.sdk.logs.loggly.exceptions;

import com.talrabex.corelib.sdk.logs.exceptions.SdkException;
import com.talrabex.corelib.sdk.logs.utils.ExceptionFieldToReport;
import com.talrabex.corelib.sdk.logs.utils.LogDomain;

public class NetworkLogglyException extends SdkException {
    public NetworkLogglyException(String message, Throwable cause, String url) {
        super(message, cause, LogDomain.NETWORK, new ExceptionFieldToReport("url", url));
    }
}
