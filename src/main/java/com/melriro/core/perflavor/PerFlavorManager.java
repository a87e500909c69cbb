/*
 * Keeps one shared instance that hands out three per-flavor objects: a codec video wrapper, an
 * automation configuration and an actions manager. The constructor builds an
 * AppTypeFlavorFunctionality. Each getter asks it for its object on the first call and keeps the
 * answer in a field, so later calls return that same object.
 */
package com.melriro.core.perflavor;

import com.melriro.core.perflavor.api.IAutomationConfiguration;
import com.melriro.core.perflavor.api.ICodecVideoWrapper;
import com.melriro.core.perflavor.api.IPerFlavorActionsManager;

public class PerFlavorManager {
  private static PerFlavorManager mInstance;

  /**
   * Creates the instance on the first call, and every later call returns that same instance.
   */
  public static PerFlavorManager get() {
    if(mInstance == null) {
      mInstance = new PerFlavorManager();
    }

    return mInstance;
  }

  private IAppTypeFlavorFunctionality appTypeFlavorFunctionality;
  private ICodecVideoWrapper iCodecVideoWrapper;
  private IAutomationConfiguration automationConfiguration;
  private IPerFlavorActionsManager goEyesWrapper;

  private PerFlavorManager() {
    appTypeFlavorFunctionality = null;
    iCodecVideoWrapper = null;
    automationConfiguration = null;
    goEyesWrapper = null;

    appTypeFlavorFunctionality = new AppTypeFlavorFunctionality();
  }

  public ICodecVideoWrapper getFfmpegWrapper() {
    // A null answer is not kept, so the next call asks the flavor functionality again.
    if (iCodecVideoWrapper == null) {
      iCodecVideoWrapper = appTypeFlavorFunctionality.getCodecVideoWrapper();
    }

    return iCodecVideoWrapper;
  }

  public IAutomationConfiguration getAutomationConfiguration() {
    if (automationConfiguration == null) {
      automationConfiguration = appTypeFlavorFunctionality.getAutomationConfiguration();
    }

    return automationConfiguration;
  }

  public IPerFlavorActionsManager getPerFlavorActionsManager() {
    if (goEyesWrapper == null) {
      goEyesWrapper = appTypeFlavorFunctionality.getPerFlavorActionsManager();
    }

    return goEyesWrapper;
  }
}
