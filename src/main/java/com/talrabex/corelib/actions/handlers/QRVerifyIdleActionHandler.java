/*
 * Accepts the QR verify idle action and does nothing with it; handle has an empty body.
 */
package com.talrabex.corelib.actions.handlers;

import android.app.Activity;

import com.talrabex.corelib.actions.IActionHandler;
import com.talrabex.corelib.actions.models.QRVerifyIdleAction;

public class QRVerifyIdleActionHandler implements IActionHandler<QRVerifyIdleAction> {
    @Override
    public void handle(Activity activity, QRVerifyIdleAction qrVerifyIdleAction) {
    }
}
