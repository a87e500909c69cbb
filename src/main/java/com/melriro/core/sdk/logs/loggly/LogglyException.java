package com.melriro.core.sdk.logs.loggly;

import com.melriro.core.sdk.logs.loggly.utils.ExceptionFieldToReport;
import com.melriro.core.sdk.logs.loggly.utils.LogglyDomain;

/**
 * Carries the domain, alert flag and extra fields that LogglyHandler forwards along with the
 * exception.
 */
public abstract class LogglyException extends Exception {

    private LogglyDomain mDomain = null;
    private boolean mShouldAlert = false;
    private ExceptionFieldToReport[] mExtraFieldsToReport = null;

    /**
     * Called with no fields, the varargs array is empty, not null.
     */
    public LogglyException(String s, Throwable throwable, LogglyDomain domain, boolean shouldAlert, ExceptionFieldToReport... fields) {
        super(s, throwable);
        mDomain = domain;
        mShouldAlert = shouldAlert;
        mExtraFieldsToReport = fields;
    }

    public LogglyException(String s, Throwable throwable, LogglyDomain domain, ExceptionFieldToReport... fields) {
        // The shorter constructors always set shouldAlert to false.
        this(s, throwable, domain, false, fields);
    }

    public LogglyException(String s, LogglyDomain domain, ExceptionFieldToReport... fields) {
        this(s, null, domain, fields);
    }

    public LogglyDomain getDomain() {
        return mDomain;
    }

    public boolean shouldAlert() {
        return mShouldAlert;
    }

    /**
     * Returns the stored array itself, so changes by the caller show up here.
     */
    public ExceptionFieldToReport[] getExtraFields() {
        return mExtraFieldsToReport;
    }
}
