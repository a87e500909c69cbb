/*
 * A QR-domain SdkException. The url overload adds the given url as the extra field "url"; the
 * other constructors report no extra fields.
 */
package com.talrabex.corelib.sdk.logs.exceptions;

import com.talrabex.corelib.sdk.logs.utils.ExceptionFieldToReport;
import com.talrabex.corelib.sdk.logs.utils.LogDomain;

public class QrSdkException extends SdkException {
    public QrSdkException(String message) {
        super(message, LogDomain.QR);
    }

    public QrSdkException(String message, Throwable cause) {
        super(message, cause, LogDomain.QR);
    }

    /**
     * A null url is still added as a field and ends up as a null value in the report.
     */
    public QrSdkException(String message, Throwable cause, String url) {
        super(message, cause, LogDomain.QR, new ExceptionFieldToReport("url", url));
    }
}
