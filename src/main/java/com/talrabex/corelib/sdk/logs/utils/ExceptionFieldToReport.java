package com.talrabex.corelib.sdk.logs.utils;

/**
 * One extra name and value that an SdkException reports along with its message.
 */
public class ExceptionFieldToReport {
    private final String name;
    private final Object value;

    public ExceptionFieldToReport(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }
}
