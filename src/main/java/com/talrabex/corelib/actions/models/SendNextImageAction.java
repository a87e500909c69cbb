package com.talrabex.corelib.actions.models;

import com.talrabex.corelib.actions.BaseAction;

/**
 * Reply marker of the device-calibration upload: the server wants the next position's frame.
 * Carries only the base fields.
 */
public class SendNextImageAction extends BaseAction {
}
