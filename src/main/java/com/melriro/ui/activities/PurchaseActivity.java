/*
 * Presents the unlock purchase screen. It reads the SDK flow and the page source from the intent,
 * loads the price asynchronously to label the purchase button, and reports page views, taps and
 * outcomes as BI events that share one parameter map. Tapping the button disables it and starts
 * the billing flow. When billing answers, ownership is checked through InAppBillingManager: on
 * success the screen either opens the SDK flow or sets a result code, then closes; otherwise the
 * button is re-enabled and the outcome is reported.
 */
package com.melriro.ui.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.melriro.copyglass.R;
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkFlow;
import com.melriro.managers.analytics.EventSource;
import com.melriro.iab.InAppBillingManager;
import com.melriro.managers.analytics.BIEventsManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PurchaseActivity extends BaseActivity {

    public static final String TAG = "PurchaseActivity";

    private Button purchaseButton;
    private View cancelView;
    private GlassesOnSdkFlow glassesOnFlow;
    private String purchaseSource;
    /**
     * Filled once in onCreate with the page source and SKU, then reused unchanged by every BI
     * event from this screen.
     */
    private Map<String, Object> parametersForBiEvents = new HashMap<>();

    @Retention(RetentionPolicy.SOURCE)
    public @interface PurchasePageSource {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("PrePurchaseActivity", "onCreate");

        setContentView(R.layout.activity_purchase);
        initViews();

        // Both extras may be missing, leaving the fields null; a null source is still stored in
        // the event map.
        if (getIntent() != null) {
            glassesOnFlow = (GlassesOnSdkFlow) getIntent().getSerializableExtra("PARAM_ACTIVITY_PURCHASE_FLOW");
            purchaseSource = getIntent().getStringExtra("PARAM_ACTIVITY_PURCHASE_SOURCE");
        }

        // Filled after initViews, which is enough because the map is read only from click handlers
        // and billing callbacks that run later.
        parametersForBiEvents.put("purchase_page_source", purchaseSource);
        parametersForBiEvents.put("purchase_page_sku", "glasses_parameters_reader");
        BIEventsManager.getInstance().sendEvent(getApplicationContext(), "pv mobile unlock page", EventSource.HOST, parametersForBiEvents);
    }

    private void initViews() {
        purchaseButton = findViewById(R.id.purchase_button);
        // The purchase button has no click listener until the SKU details arrive, so taps before
        // then do nothing.
        InAppBillingManager.get().getSkuDetailsAsync(new InAppBillingManager.SkuDetailsUpdatedListener() {
            @Override
            public void onSkuDetailsUpdated(SkuDetails skuDetails) {
                initPurchaseButtonWithSkuDetails(skuDetails);
            }
        });

        cancelView = findViewById(R.id.purchase_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                BIEventsManager.getInstance().sendEvent(getApplicationContext(), "act mobile unlock x", EventSource.HOST, parametersForBiEvents);

                finish();
            }
        });
    }

    /**
     * Overridden so that every exit, from cancel or after a successful purchase, uses the same
     * transition.
     */
    @Override
    public void finish() {
        super.finish();

        // fade in the next activity while this one slides up
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_slide_up);
    }

    private void initPurchaseButtonWithSkuDetails(SkuDetails skuDetails) {
        // Null means the price query failed; the user gets a toast and the button stays without a
        // listener.
        if (skuDetails == null) {
            Log.w(TAG, "initPurchaseButtonWithSkuDetails skuDetails is null, return");
            Toast.makeText(getApplicationContext(), R.string.toast_billingQueryFailed, Toast.LENGTH_SHORT).show();
            return;
        }

        String priceFormatted = skuDetails.getPrice();
        // Inserts the store's formatted price string into the localized button label.
        String unlockPrice = getString(R.string.paid_purchasePage_unlockButton, priceFormatted);

        purchaseButton.setText(unlockPrice);
        purchaseButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Disabled so that a second tap cannot start another purchase flow; only the
                // failure branch re-enables it.
                purchaseButton.setEnabled(false);
                BIEventsManager.getInstance().sendEvent(getApplicationContext(), "act mobile unlock button", EventSource.HOST, parametersForBiEvents);

                InAppBillingManager.get().startPurchaseFlow(PurchaseActivity.this, new InAppBillingManager.PurchaseInfoUpdatedListener() {
                    @Override
                    public void onPurchaseUpdated(BillingResult result, List<Purchase> purchases) {
                        onPurchaseFlowFinished(result);
                    }
                });
            }
        });

    }

    private void onPurchaseFlowFinished(BillingResult result) {
        // Success is decided by the stored purchase state rather than by the billing response
        // code.
        if (InAppBillingManager.get().isPurchasedLenses(getApplicationContext()) ) {

            Log.i(TAG, "purchase successful, open SDK");

            BIEventsManager.getInstance().sendEvent(getApplicationContext(), "pv mobile purchase success", EventSource.HOST, parametersForBiEvents);

            // For the "results_button_full_prescription" source the SDK is not opened; result 36
            // is returned to the caller instead.
            if(!"results_button_full_prescription".equals(purchaseSource))
                openSdkIfReadyToContinue(glassesOnFlow);
            else
                setResult(36);

            finish();
        }
        else {
            purchaseButton.setEnabled(true);
            // USER_CANCELED is reported as a cancel; any other code is appended to the event name,
            // so for example code 6 sends "pv mobile purchase failed result 6".
            if (result.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                BIEventsManager.getInstance().sendEvent(getApplicationContext(), "pv mobile purchase cancel", EventSource.HOST, parametersForBiEvents);
            }
            else {
                BIEventsManager.getInstance().sendEvent(getApplicationContext(),
                        "pv mobile purchase failed result " + result.getResponseCode(), EventSource.HOST, parametersForBiEvents);
            }
        }
    }

}
