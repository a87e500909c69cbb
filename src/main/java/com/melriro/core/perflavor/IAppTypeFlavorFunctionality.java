package com.melriro.core.perflavor;

import com.melriro.core.perflavor.api.IAutomationConfiguration;
import com.melriro.core.perflavor.api.ICodecVideoWrapper;
import com.melriro.core.perflavor.api.IPerFlavorActionsManager;

/**
 * Factory for the flavor-specific implementations that PerFlavorManager requests lazily and then
 * caches.
 */
public interface IAppTypeFlavorFunctionality {
  IAutomationConfiguration getAutomationConfiguration();

  ICodecVideoWrapper getCodecVideoWrapper();

  IPerFlavorActionsManager getPerFlavorActionsManager();
}
