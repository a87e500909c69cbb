package com.talrabex.corelib.actions.enums;

/**
 * Kind of page a subflow step opens: a native SDK screen or a web view.
 */
public enum SubFlowPageType {
    NATIVE,
    WEBVIEW;

    /**
     * Case-insensitive match on the constant name. Unknown text or null gives null.
     */
    public static SubFlowPageType typeFromString(String text) {
        for (SubFlowPageType type : SubFlowPageType.values()) {
            if (type.name().equalsIgnoreCase(text)) {
                return type;
            }
        }
        return null;
    }
}
