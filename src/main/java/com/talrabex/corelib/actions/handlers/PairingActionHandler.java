/*
 * Sends a pairing request for a PairingAction and runs the actions the server returns. A loader is
 * shown while the request is pending and hidden on both success and error. Stored Branch link data
 * goes with the request; returned actions go to NextActionService, and an error is logged as a
 * ServerErrorSdkException with URL and timing.
 */
package com.talrabex.corelib.actions.handlers;

import android.app.Activity;

import com.talrabex.corelib.actions.IActionHandler;
import com.talrabex.corelib.actions.NextActionService;
import com.talrabex.corelib.actions.models.PairingAction;
import com.talrabex.corelib.qr.branchio.BranchIOLinkData;
import com.talrabex.corelib.sdk.api.preferences.GlassesOnHostPreferences;
import com.talrabex.corelib.sdk.config.GlassesOnSDKConfig;
import com.talrabex.corelib.sdk.logs.Logger;
import com.talrabex.corelib.sdk.logs.exceptions.ServerErrorSdkException;
import com.talrabex.corelib.server.repositories.PairingRepository;
import com.talrabex.corelib.ui.managers.GlassesOnLoaderManager;

public class PairingActionHandler implements IActionHandler<PairingAction> {

    @Override
    public void handle(Activity activity, PairingAction pairingAction) {
        // A null requestUrl means no request, no loader and no logging.
        if (pairingAction.requestUrl != null) {
            long startTime = System.currentTimeMillis();
            GlassesOnLoaderManager.getInstance().displayLoader(activity);
            BranchIOLinkData branchIoSdkData = GlassesOnHostPreferences.getInstance(activity.getApplicationContext()).getBranchIOSData();
            new PairingRepository(activity).doRequest(pairingAction.requestUrl, branchIoSdkData)
                    .subscribe(actions -> {
                        GlassesOnLoaderManager.getInstance().hideLoader();
                        NextActionService.getInstance().executeActions(activity, actions);
                    }, e -> {
                        GlassesOnLoaderManager.getInstance().hideLoader();
                        // Holds elapsed milliseconds, not a timestamp: a start at 10000 and an
                        // error at 10450 give 450.
                        long endTime = System.currentTimeMillis() - startTime;
                        // The logged URL is the configured host URL followed by requestUrl.
                        Logger.e("pairingRequest", "pairingRequest: onErrorResponse " + e.getMessage(), new ServerErrorSdkException("send pairingRequest got error response",
                                e, GlassesOnSDKConfig.Companion.getInstance(activity.getApplicationContext()).getHostUrl() + pairingAction.requestUrl, e.getMessage(), endTime));
                    });
        }
    }
}
