/*
 * Exception base that carries a log domain, an alert flag and extra name/value fields along with
 * its message and cause. The shorter constructors chain down to the full one, so they leave the
 * alert flag false, and the shortest also leaves the cause null.
 */
package com.talrabex.corelib.sdk.logs.exceptions;

import com.talrabex.corelib.sdk.logs.utils.ExceptionFieldToReport;
import com.talrabex.corelib.sdk.logs.utils.LogDomain;

/**
 * Carries the domain, alert flag and extra fields that CoralogixHandler forwards along with the
 * exception.
 */
public abstract class SdkException extends Exception {

    private LogDomain mDomain = null;
    private boolean mShouldAlert = false;
    private ExceptionFieldToReport[] mExtraFieldsToReport = null;

    public SdkException(String s, Throwable throwable, LogDomain domain, boolean shouldAlert, ExceptionFieldToReport... fields) {
        super(s, throwable);
        mDomain = domain;
        mShouldAlert = shouldAlert;
        // Called with no fields, the varargs arrive as an empty array, not null.
        mExtraFieldsToReport = fields;
    }

    public SdkException(String s, Throwable throwable, LogDomain domain, ExceptionFieldToReport... fields) {
        this(s, throwable, domain, false, fields);
    }

    public SdkException(String s, LogDomain domain, ExceptionFieldToReport... fields) {
        this(s, null, domain, fields);
    }

    public LogDomain getDomain() {
        return mDomain;
    }

    public boolean shouldAlert() {
        return mShouldAlert;
    }

    /**
     * Returns the array held, not a copy, so changes made through it are seen by later callers.
     */
    public ExceptionFieldToReport[] getExtraFields() {
        return mExtraFieldsToReport;
    }
}
