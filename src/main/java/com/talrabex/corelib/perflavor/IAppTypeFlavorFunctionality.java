/*
 * Lets each flavor supply its own automation, video, actions, state-machine and JavaScript
 * helpers, so callers of these getters work only through the api interfaces.
 */
package com.talrabex.corelib.perflavor;

import com.talrabex.corelib.perflavor.api.IAutomationConfiguration;
import com.talrabex.corelib.perflavor.api.ICodecVideoWrapper;
import com.talrabex.corelib.perflavor.api.IPerFlavorActionsManager;
import com.talrabex.corelib.perflavor.api.IPerFlavorJsManager;
import com.talrabex.corelib.perflavor.api.IPerFlavorStateMachineHelper;

/**
 * Factory for the flavor-specific implementations that PerFlavorManager requests lazily and then
 * caches.
 */
public interface IAppTypeFlavorFunctionality {
  /**
   * Lets a flavor substitute preview size, focal length and focus state for the camera's real
   * values.
   */
  IAutomationConfiguration getAutomationConfiguration();

  ICodecVideoWrapper getCodecVideoWrapper();

  IPerFlavorActionsManager getPerFlavorActionsManager();

  IPerFlavorStateMachineHelper getPerFlavorStateMachineHelper();

  IPerFlavorJsManager getJsManager();
}
