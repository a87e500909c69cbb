package com.talrabex.corelib.managers;

import java.util.HashMap;
import java.util.Map;

/**
 * The session's flags, set by the server's flag actions: any value by name, and numbers that can
 * be incremented or multiplied.
 */
public class BaseSessionManager {

    private static BaseSessionManager instance;

    private final Map<String, Object> flags = new HashMap<>();

    public static synchronized BaseSessionManager getInstance() {
        if (instance == null) {
            instance = new BaseSessionManager();
        }
        return instance;
    }

    public synchronized boolean notHasFlag(String flag) {
        return !flags.containsKey(flag);
    }

    /**
     * Null when the flag is not set.
     */
    public synchronized Object getFlag(String flag) {
        return flags.get(flag);
    }

    public synchronized void setFlag(String flag, Object value) {
        flags.put(flag, value);
    }

    /**
     * Stores the value as a number; its text must parse as a double, e.g. 2, "2" and 2.5 all do.
     */
    public synchronized void setNumberFlag(String flag, Object value) {
        flags.put(flag, Double.parseDouble(String.valueOf(value)));
    }

    /**
     * The flag as a number, parsed from its text when it was set as another value; null when not
     * set.
     */
    public synchronized Double getNumberFlag(String flag) {
        Object value = flags.get(flag);
        if (value == null) {
            return null;
        }
        return value instanceof Double ? (Double) value : Double.parseDouble(String.valueOf(value));
    }
}
