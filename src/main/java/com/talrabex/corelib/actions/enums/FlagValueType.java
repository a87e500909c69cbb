package com.talrabex.corelib.actions.enums;

/**
 * How SetFlagAction reads its value: FLAG names another flag to copy, EXPRESSION is a JavaScript
 * expression to evaluate.
 */
public enum FlagValueType {
    FLAG,
    EXPRESSION;

    /**
     * Case-insensitive match on the constant name. Unknown text or null gives null.
     */
    public static FlagValueType typeFromString(String text) {
        for (FlagValueType type : FlagValueType.values()) {
            if (type.name().equalsIgnoreCase(text)) {
                return type;
            }
        }
        return null;
    }
}
