/*
 * Supplies no maps at all. Both getters return null, not an empty map, so callers must check for
 * null before looking anything up.
 */
package com.melriro.core.perflavor.default_impl;

import com.melriro.core.actions.ActionType;
import com.melriro.core.pages.PageType;
import com.melriro.core.perflavor.api.IPerFlavorActionsManager;

import java.util.Map;

public class DefaultPerFlavorActionsManager implements IPerFlavorActionsManager {
  @Override
  public Map<String, PageType> getPerFlavorPageTypes() {
    return null;
  }

  @Override
  public Map<String, ActionType> getPerFlavorActionTypes() {
    return null;
  }
}
