/*
 * Keeps one shared manager that hands out flavor-specific helpers, each built on first request by
 * the flavor object and then cached. setAppTypeFlavor stores the flavor in a static field; the
 * constructor installs a default flavor only if none was set. A getter that has already cached its
 * helper keeps returning it even after the flavor changes.
 */
package com.talrabex.corelib.perflavor;

import com.talrabex.corelib.perflavor.api.IAutomationConfiguration;
import com.talrabex.corelib.perflavor.api.ICodecVideoWrapper;
import com.talrabex.corelib.perflavor.api.IPerFlavorActionsManager;
import com.talrabex.corelib.perflavor.api.IPerFlavorJsManager;
import com.talrabex.corelib.perflavor.api.IPerFlavorStateMachineHelper;

public class PerFlavorManager {

    private static PerFlavorManager mInstance;
    /**
     * Static, so it may be set before the manager exists; a flavor set before the first get() call
     * takes the place of the default.
     */
    private static IAppTypeFlavorFunctionality appTypeFlavorFunctionality;

    private ICodecVideoWrapper iCodecVideoWrapper = null;
    private IAutomationConfiguration automationConfiguration = null;
    private IPerFlavorActionsManager perFlavorActionsManager = null;
    private IPerFlavorStateMachineHelper perFlavorStateMachineHelper = null;
    private IPerFlavorJsManager perFlavorJsManager = null;

    private PerFlavorManager() {

        if (null == appTypeFlavorFunctionality) {
            appTypeFlavorFunctionality = new DefaultAppTypeFlavorFunctionality();
        }
    }

    public static PerFlavorManager get() {
        if (null == mInstance) {
            mInstance = new PerFlavorManager();
        }
        return mInstance;
    }

    public static void setAppTypeFlavor(IAppTypeFlavorFunctionality appTypeFlavorFunctionality) {
        PerFlavorManager.appTypeFlavorFunctionality = appTypeFlavorFunctionality;
    }

    /**
     * Resets four of the cached helpers so the next getter call asks the flavor again; the JS
     * manager is not among them.
     */
    private void clearFlavorManagers() {
        iCodecVideoWrapper = null;
        automationConfiguration = null;
        perFlavorActionsManager = null;
        perFlavorStateMachineHelper = null;
    }

    /**
     * Returns the codec video wrapper the flavor supplies, fetched once and then reused.
     */
    public ICodecVideoWrapper getFfmpegWrapper() {
        if (null == iCodecVideoWrapper) {
            iCodecVideoWrapper = appTypeFlavorFunctionality.getCodecVideoWrapper();
        }
        return iCodecVideoWrapper;
    }

    public IAutomationConfiguration getAutomationConfiguration() {
        if (null == automationConfiguration) {
            automationConfiguration = appTypeFlavorFunctionality.getAutomationConfiguration();
        }
        return automationConfiguration;
    }

    public IPerFlavorActionsManager getPerFlavorActionsManager() {
        if (null == perFlavorActionsManager) {
            perFlavorActionsManager = appTypeFlavorFunctionality.getPerFlavorActionsManager();
        }
        return perFlavorActionsManager;
    }

    public IPerFlavorStateMachineHelper getPerFlavorStateMachineHelper() {
        if (null == perFlavorStateMachineHelper) {
            perFlavorStateMachineHelper = appTypeFlavorFunctionality.getPerFlavorStateMachineHelper();
        }
        return perFlavorStateMachineHelper;
    }

    public IPerFlavorJsManager getJsManager() {
        if (null == perFlavorJsManager) {
            perFlavorJsManager = appTypeFlavorFunctionality.getJsManager();
        }

        return perFlavorJsManager;
    }

}
