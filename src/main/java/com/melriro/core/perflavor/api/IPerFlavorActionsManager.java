/*
 * Supplies maps from string keys to page types and to action types.
 */
package com.melriro.core.perflavor.api;

import com.melriro.core.actions.ActionType;
import com.melriro.core.pages.PageType;

import java.util.Map;

public interface IPerFlavorActionsManager {
  Map<String, PageType> getPerFlavorPageTypes();
  Map<String, ActionType> getPerFlavorActionTypes();
}
