/*
 * Pairs each of the two constants with a fixed label string returned by getSource.
 */
package com.melriro.managers.analytics;

public enum EventSource {

    SDK("App - SDK - Android"),
    HOST("App - Host - Android");

    private String source;

    EventSource(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }
}
