/*
 * Makes the test billing client report the lenses product as owned, initializes billing and checks
 * that the unlock is stored. From a lenses result screen, the full-prescription click starts the
 * purchase page for a result with request code 35, and its unlock button finishes with result 36.
 * Feeding 36 back to the result screen finishes it and opens the SDK's flow launcher again with
 * the lenses-and-pupils flow. The owned product is set through a static call, so tearDown resets
 * it to null.
 */
package com.melriro.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.android.billingclient.api.BillingClient;
import com.melriro.copyglass.R;
import com.melriro.iab.InAppBillingManager;
import com.melriro.testing.TestHost;
import com.melriro.utils.Preferences;
import com.talrabex.corelib.sdk.FlowTestSupport;
import com.talrabex.corelib.sdk.GlassesOnSDK;
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkFlow;
import com.talrabex.corelib.ui.activities.FlowLauncherActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The purchase path: only when the test makes the store report the lenses product owned, the
 * billing check stores the unlock; the result screen's full-prescription click opens the purchase
 * page, whose unlock button ends the purchase with result 36, and the result screen then closes
 * the SDK and opens the lenses flow again.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseOwnedTest {

    @After
    public void tearDown() {
        BillingClient.setOwnedPurchaseForTest(null);
    }

    @Test
    public void ownedPurchaseUnlocksAndReopensLensesFlow() {
        Application app = RuntimeEnvironment.getApplication();
        // Initializes the SDK against a fresh backend, so the flow can be closed and reopened
        // later.
        FlowTestSupport.initialize(TestHost.start());
        BillingClient.setOwnedPurchaseForTest(InAppBillingManager.LENSES_SKU);
        InAppBillingManager.get().init(app);
        // Billing's answer is delivered on the main looper, which must be idled before the stored
        // flag is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Preferences.getInstance(app).isPurchasedLenses());

        ResultDetailsActivity results = Robolectric.buildActivity(ResultDetailsActivity.class,
                ResultDetailsTest.resultsIntent(ResultDetailsTest.LENSES)).setup().get();
        // The listener is called directly with a new View rather than through a click in a layout.
        new FullPrescriptionClickListener(results).onClick(new View(results));
        // Started for a result, so request code 35 ties the purchase page's reply back to the
        // result screen.
        ShadowActivity.IntentForResult purchaseRequest = shadowOf(results).getNextStartedActivityForResult();
        assertEquals(PurchaseActivity.class.getName(), purchaseRequest.intent.getComponent().getClassName());
        assertEquals(35, purchaseRequest.requestCode);

        PurchaseActivity purchase = Robolectric.buildActivity(PurchaseActivity.class, purchaseRequest.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Button unlock = purchase.findViewById(R.id.purchase_button);
        assertEquals("Unlock for $4.99", unlock.getText().toString());
        unlock.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(purchase.isFinishing());
        assertEquals(36, shadowOf(purchase).getResultCode());

        // Robolectric does not pass one built activity's result to another, so the result is
        // delivered by hand with the code the purchase page set.
        shadowOf(results).receiveResult(purchaseRequest.intent, 36, null);
        assertTrue(results.isFinishing());
        Intent reopened = FlowTestSupport.started(FlowLauncherActivity.class);
        assertTrue("the flow was not opened again", reopened != null);
        assertEquals(GlassesOnSdkFlow.LENSES_AND_PUPILS, GlassesOnSDK.get(app).getSdkFlow());
    }
}
