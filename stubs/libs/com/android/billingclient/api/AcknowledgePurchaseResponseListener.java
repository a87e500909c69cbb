// Stand-in for Play Billing's AcknowledgePurchaseResponseListener (not served by any registry in the form the code calls).
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
