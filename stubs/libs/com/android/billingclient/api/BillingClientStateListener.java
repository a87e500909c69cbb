// Stand-in for Play Billing's BillingClientStateListener (not served by any registry in the form the code calls): hears how the connection to billing went.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
