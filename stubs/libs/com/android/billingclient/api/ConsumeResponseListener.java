// Stand-in for Play Billing's ConsumeResponseListener (not served by any registry in the form the code calls).
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
