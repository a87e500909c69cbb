// Stand-in for Play Billing's SkuDetailsResponseListener (not served by any registry in the form the code calls).
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
