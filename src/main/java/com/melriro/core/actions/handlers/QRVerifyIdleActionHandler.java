package com.melriro.core.actions.handlers;

import android.app.Activity;

import com.melriro.core.actions.IActionHandler;
import com.melriro.core.actions.models.QRVerifyIdleAction;

/**
 * Handling this action ignores both the activity and the action.
 */
public class QRVerifyIdleActionHandler implements IActionHandler<QRVerifyIdleAction> {
    @Override
    public void handle(Activity activity, QRVerifyIdleAction qrVerifyIdleAction) {
    }
}
