package com.melriro.core.actions.models;

import com.melriro.core.actions.BaseAction;

/**
 * Carries no data beyond the base fields.
 */
public class GenerateNewTestIdAction extends BaseAction {

    public GenerateNewTestIdAction() {
    }
}
