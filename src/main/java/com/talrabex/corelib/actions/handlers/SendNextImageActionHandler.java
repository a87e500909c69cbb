package com.talrabex.corelib.actions.handlers;

import android.app.Activity;

import com.talrabex.corelib.actions.IActionHandler;
import com.talrabex.corelib.actions.models.SendNextImageAction;
import com.talrabex.corelib.sdk.logs.Logger;

/**
 * SendNextImageAction is read by the device-calibration upload loop itself, which sends the next
 * frame when a reply starts with it. Run as an ordinary action it has nothing left to do.
 */
public class SendNextImageActionHandler implements IActionHandler<SendNextImageAction> {
    @Override
    public void handle(Activity activity, SendNextImageAction action) {
        Logger.d(SendNextImageActionHandler.class.getSimpleName(), "SendNextImageAction outside the calibration upload, nothing to send");
    }
}
