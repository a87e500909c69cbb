package com.talrabex.corelib.sdk.api.enums;

/**
 * Menu flows requested from mobile init as menu_flows[]; the server answers with their actions
 * under the same names.
 */
public enum GoEyesFlows {
    QR_SCAN("qr-scan"),
    FEEDBACK("feedback"),
    QR_SCAN_FOV("qr-scan-fov");

    private final String flow;

    GoEyesFlows(String flow) {
        this.flow = flow;
    }

    /**
     * Case-insensitive match; an unknown or null name returns null.
     */
    public static GoEyesFlows flowFromString(String flowName) {
        for (GoEyesFlows flow : GoEyesFlows.values()) {
            if (flow.getFlow().equalsIgnoreCase(flowName)) {
                return flow;
            }
        }
        return null;
    }

    public String getFlow() {
        return flow;
    }
}
