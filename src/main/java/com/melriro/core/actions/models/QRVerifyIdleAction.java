package com.melriro.core.actions.models;

import com.melriro.core.actions.BaseAction;

/**
 * Adds nothing to BaseAction. Only the class type distinguishes it.
 */
public class QRVerifyIdleAction extends BaseAction {

}
