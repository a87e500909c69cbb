package com.talrabex.corelib.actions.handlers;

import android.app.Activity;

import com.talrabex.corelib.actions.IActionHandler;
import com.talrabex.corelib.actions.models.SendNextSeriesMultitiltAction;
import com.talrabex.corelib.tilt.upload.TiltUploadVideoService;

/**
 * Encodes and uploads the next series of the tilt frames already captured. The tilt upload must
 * have run for this session first.
 */
public class SendNextSeriesMultitiltActionHandler implements IActionHandler<SendNextSeriesMultitiltAction> {
    @Override
    public void handle(Activity activity, SendNextSeriesMultitiltAction action) {
        TiltUploadVideoService.get().startSendNextSeriesMultitiltAction(action);
    }
}
