// Stand-in for Play Billing's BillingClient (not served by any registry in the form the code calls): billing can't run here, so it answers unpaid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The connection succeeds; nothing is owned, no product is for sale (a product query answers
 * ITEM_UNAVAILABLE with an empty list) and a purchase flow ends in BILLING_UNAVAILABLE. Answers to
 * the listeners come on the main thread. Only a test's call to {@link #setOwnedPurchaseForTest}
 * makes it report an owned purchase: that product is then known to a product query, and a purchase
 * flow for it ends in ITEM_ALREADY_OWNED, as the store answers for a product one owns.
 */
public final class BillingClient {
    private static final Object LOCK = new Object();
    /** The purchase that a test made owned, or null. */
    private static Purchase ownedPurchase;
    /** What a product query tells as the price of the product that a test made owned. */
    private static final String OWNED_PRODUCT_PRICE = "$4.99";

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler main = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /**
     * For tests only: makes billing report the product {@code sku} as owned (not yet
     * acknowledged), or nothing owned when {@code sku} is null. Nothing in the app or a run calls
     * it.
     */
    public static void setOwnedPurchaseForTest(String sku) {
        synchronized (LOCK) {
            ownedPurchase = sku == null ? null : new Purchase(sku, "test-token-" + sku);
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener listener) {
        main.post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> owned = new ArrayList<>();
        synchronized (LOCK) {
            if (ownedPurchase != null && SkuType.INAPP.equals(skuType)) {
                owned.add(ownedPurchase);
            }
        }
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK, ""), owned);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        String owned = ownedSku();
        if (owned != null && SkuType.INAPP.equals(params.skuType) && params.skusList.contains(owned)) {
            SkuDetails details = new SkuDetails(owned, OWNED_PRODUCT_PRICE);
            main.post(() -> listener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), Collections.singletonList(details)));
            return;
        }
        BillingResult r = result(BillingResponseCode.ITEM_UNAVAILABLE, "No product is for sale on this host");
        main.post(() -> listener.onSkuDetailsResponse(r, Collections.emptyList()));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String owned = ownedSku();
        BillingResult r = owned != null && params.skuDetails != null && owned.equals(params.skuDetails.getSku())
                ? result(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned")
                : result(BillingResponseCode.BILLING_UNAVAILABLE, "Billing is not available on this host");
        main.post(() -> purchasesUpdatedListener.onPurchasesUpdated(r, null));
        return r;
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        BillingResult r;
        synchronized (LOCK) {
            if (ownedPurchase != null && ownedPurchase.getPurchaseToken().equals(params.purchaseToken)) {
                ownedPurchase.acknowledge();
                r = result(BillingResponseCode.OK, "");
            } else {
                r = result(BillingResponseCode.ITEM_NOT_OWNED, "No purchase with this token");
            }
        }
        main.post(() -> listener.onAcknowledgePurchaseResponse(r));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        BillingResult r;
        synchronized (LOCK) {
            if (ownedPurchase != null && ownedPurchase.getPurchaseToken().equals(params.purchaseToken)) {
                ownedPurchase = null;
                r = result(BillingResponseCode.OK, "");
            } else {
                r = result(BillingResponseCode.ITEM_NOT_OWNED, "No purchase with this token");
            }
        }
        main.post(() -> listener.onConsumeResponse(r, params.purchaseToken));
    }

    private static String ownedSku() {
        synchronized (LOCK) {
            return ownedPurchase == null ? null : ownedPurchase.getSku();
        }
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";

        private SkuType() {
        }
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }
}
