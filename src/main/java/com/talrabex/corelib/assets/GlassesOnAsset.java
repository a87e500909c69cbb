package com.talrabex.corelib.assets;

import java.io.Serializable;

/**
 * One campaign asset from mobile init. For "plain/text" the value is the text itself; for any
 * other type it is the URL of the file to download. Lower priorities are downloaded first.
 */
public class GlassesOnAsset implements Serializable {
    private String name;
    private String value;
    private String type;
    private int priority;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getType() {
        return type;
    }

    public int getPriority() {
        return priority;
    }
}
