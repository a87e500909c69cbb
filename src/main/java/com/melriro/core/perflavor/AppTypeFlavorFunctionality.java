package com.melriro.core.perflavor;

import com.melriro.core.perflavor.api.IAutomationConfiguration;
import com.melriro.core.perflavor.api.ICodecVideoWrapper;
import com.melriro.core.perflavor.api.IPerFlavorActionsManager;
import com.melriro.core.perflavor.default_impl.DefaultAutomationConfiguration;
import com.melriro.core.perflavor.default_impl.DefaultPerFlavorActionsManager;
import com.melriro.core.tilt.compress.CodecVideoWrapper;

/**
 * Each call builds a new instance; PerFlavorManager keeps the first non-null result, so through it
 * each getter effectively runs once.
 */
public class AppTypeFlavorFunctionality implements IAppTypeFlavorFunctionality {
  @Override
  public IAutomationConfiguration getAutomationConfiguration() {
    return new DefaultAutomationConfiguration();
  }

  @Override
  public ICodecVideoWrapper getCodecVideoWrapper() {
    // Returns the tilt.compress CodecVideoWrapper, not DefaultCodecVideoWrapper.
    return new CodecVideoWrapper();
  }

  @Override
  public IPerFlavorActionsManager getPerFlavorActionsManager() {
    return new DefaultPerFlavorActionsManager();
  }
}
