/*
 * Supplies, for every per-flavor service the app asks IAppTypeFlavorFunctionality for, its default
 * implementation: automation configuration, video codec wrapper, actions manager, state-machine
 * helper and JS manager. Each getter takes no input and the class holds no state of its own.
 */
package com.talrabex.corelib.perflavor;

import com.talrabex.corelib.perflavor.api.IAutomationConfiguration;
import com.talrabex.corelib.perflavor.api.ICodecVideoWrapper;
import com.talrabex.corelib.perflavor.api.IPerFlavorActionsManager;
import com.talrabex.corelib.perflavor.api.IPerFlavorJsManager;
import com.talrabex.corelib.perflavor.api.IPerFlavorStateMachineHelper;
import com.talrabex.corelib.perflavor.default_impl.DefaultAutomationConfiguration;
import com.talrabex.corelib.perflavor.default_impl.DefaultPerFlavorActionsManager;
import com.talrabex.corelib.perflavor.default_impl.DefaultPerFlavorJsManager;
import com.talrabex.corelib.perflavor.default_impl.DefaultPerFlavorStateMachineHelper;
import com.talrabex.corelib.tilt.compress.CodecVideoWrapper;

/**
 * Each call builds a new instance; PerFlavorManager keeps the first non-null result, so through it
 * each getter effectively runs once.
 */
public class DefaultAppTypeFlavorFunctionality implements IAppTypeFlavorFunctionality {
  @Override
  public IAutomationConfiguration getAutomationConfiguration() {
    // A new object per call: a caller that bypasses PerFlavorManager and calls twice gets two
    // separate configurations.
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

  @Override
  public IPerFlavorStateMachineHelper getPerFlavorStateMachineHelper() {
    return new DefaultPerFlavorStateMachineHelper();
  }

  @Override
  public IPerFlavorJsManager getJsManager() {
    // Like the other getters, this never returns null, so the first call already fixes the result
    // PerFlavorManager keeps.
    return new DefaultPerFlavorJsManager();
  }
}
