/*
 * Handles taps on the full-prescription button of ResultDetailsActivity by logging an analytics
 * event and then opening the purchase screen for the lenses-and-pupils flow.
 */
package com.melriro.ui.activities;

import android.view.View;

import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkFlow;
import com.melriro.managers.analytics.EventSource;
import com.melriro.managers.analytics.BIEventsManager;

class FullPrescriptionClickListener implements View.OnClickListener {
    final ResultDetailsActivity activity;

    FullPrescriptionClickListener(ResultDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        BIEventsManager.getInstance().sendEvent(activity.getApplicationContext(), "act full prescription button", EventSource.HOST);

        // The source tag goes to the purchase screen as its source extra; openPurchaseActivity is
        // package-private, so this class must stay in the same package.
        activity.openPurchaseActivity(GlassesOnSdkFlow.LENSES_AND_PUPILS, "results_button_full_prescription");
    }
}
