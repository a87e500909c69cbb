/*
 * Stores the lenses unlock, initializes billing against a store that reports nothing owned, and
 * opens the purchase page with the extras ResultDetailsActivity uses. After idling, it checks that
 * the stored unlock is cleared and a billing-query-failed toast is shown. It also checks that the
 * unlock button has no click listener and the page stays open.
 */
package com.melriro.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.melriro.copyglass.R;
import com.melriro.iab.InAppBillingManager;
import com.melriro.utils.Preferences;
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The purchase check: against a store that reports nothing owned, the billing check clears a
 * stored unlock, and the purchase page (started as ResultDetailsActivity.openPurchaseActivity
 * starts it) offers no purchase when the store lists no product.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    @Test
    public void unpaidStoreKeepsLensesLocked() {
        Application app = RuntimeEnvironment.getApplication();
        // Set to true first, so the false read below shows that the billing check cleared it.
        Preferences.getInstance(app).setPurchasedLenses(true);

        InAppBillingManager.get().init(app);
        Intent intent = new Intent(app, PurchaseActivity.class)
                .putExtra("PARAM_ACTIVITY_PURCHASE_FLOW", GlassesOnSdkFlow.LENSES_AND_PUPILS)
                .putExtra("PARAM_ACTIVITY_PURCHASE_SOURCE", "results_button_full_prescription");
        PurchaseActivity page = Robolectric.buildActivity(PurchaseActivity.class, intent).setup().get();
        // Billing and product queries answer on the main looper; idling delivers them before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(InAppBillingManager.get().isPurchasedLenses(app));
        assertEquals(app.getString(R.string.toast_billingQueryFailed), ShadowToast.getTextOfLatestToast());
        Button unlock = page.findViewById(R.id.purchase_button);
        // With no product listed, the button gets no listener, so a tap cannot start a purchase.
        assertFalse(unlock.hasOnClickListeners());
        assertFalse(page.isFinishing());
    }
}
