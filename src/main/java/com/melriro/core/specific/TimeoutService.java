/*
 * Holds the request timeout and reacts to timeout errors. The first error after a reset adds two
 * seconds to the timeout; the next one shows a slow-connection popup, logs an analytics event, and
 * starts the count over. Errors are ignored while no fragment listener is set.
 */
package com.melriro.core.specific;

import android.content.Context;

import com.melriro.core.draft.GlobalListenerToFragment;
import com.melriro.core.network.volley.VolleyExtendError;
import com.talrabex.corelib.sdk.analytics.models.MixpanelCategory;
import com.talrabex.corelib.sdk.analytics.models.MixpanelEventType;
import com.melriro.core.sdk.analytics.mixpanel.MixpanelWrapper;
import com.talrabex.corelib.sdk.preferences.Preferences;

import java.util.Date;

public class TimeoutService {
    private static TimeoutService instance;

    public static TimeoutService get() {
        if (instance == null)
            instance = new TimeoutService();

        return instance;
    }

    private GlobalListenerToFragment globalListenerToFragment;
    /**
     * Value in milliseconds, 5000 at start; the first timeout error raises it to 7000.
     */
    private int timeout = 5000;
    private int timeoutErrorCount = 0;
    private Date lastDate;
    private Date currentDate;

    public void setGlobalListenerToFragment(GlobalListenerToFragment globalListenerToFragment) {
        this.globalListenerToFragment = globalListenerToFragment;
    }

    public void addTimeout(int timeToAdd) {
        timeout += timeToAdd;
    }

    public int getTimeout() {
        // In server debug mode the stored value itself is overwritten, so 100000 stays even if the
        // flag is later turned off.
        if (Preferences.isServerDebugMode)
            timeout = 100000;
        return timeout;
    }

    /**
     * First timeout extends the timeout, the next one shows a slow connection message.
     */
    public void raiseTimeoutError(Context context, String msg, VolleyExtendError errorCode) {

        if (globalListenerToFragment != null) {
            timeoutErrorCount++;
            currentDate = new Date();

            if (timeoutErrorCount == 1) {
                lastDate = currentDate;
                addTimeout(2000);
            } else if (timeoutErrorCount > 1) {
                globalListenerToFragment.onPopUpMessage("Slow Connection");
                MixpanelWrapper.getInstance(context).trackEvent("pv mobile error slow connection", "", MixpanelEventType.PV, MixpanelCategory.CRITICAL);
                // Resetting to 0 means the next error extends the timeout again instead of showing
                // another popup.
                timeoutErrorCount = 0;
            }
        }

    }

    public int getExtendedTimeout() {
        return 60000;
    }


}
