/*
 * Marker action with no data of its own beyond BaseAction.
 */
package com.melriro.core.actions.models;

import com.melriro.core.actions.BaseAction;

public class GoBackToPreviousVerificationPageAction extends BaseAction {

    public GoBackToPreviousVerificationPageAction() {
    }
}
