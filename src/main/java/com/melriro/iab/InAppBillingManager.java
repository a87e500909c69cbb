/*
 * Tracks whether the single in-app product LENSES_SKU has been bought, copying that status into
 * Preferences and offering purchase, acknowledge and consume actions. initAndQuery builds the
 * BillingClient and startConnection connects it. Once setup reports OK, checkPurchasesOnInit
 * resyncs the stored flag and queryProduct caches the product details in mSkusDetails. Every
 * purchase result passes through handleUpdatedPurchases, whether it comes from the client's update
 * listener, the startup query or a consume. That method updates the flag, acknowledges a new
 * purchase and forwards the result to mPurchaseListener. Callers must run init before
 * startPurchaseFlow or consumePurchase, since both use mBillingClient and startPurchaseFlow also
 * uses the cached details.
 */
package com.melriro.iab;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.melriro.utils.Preferences;

import java.util.ArrayList;
import java.util.List;

public class InAppBillingManager {
    /**
     * Receives every purchase result handled by this class, and purchases may be null, as after a
     * consume.
     */
    public interface PurchaseInfoUpdatedListener {
        void onPurchaseUpdated(BillingResult billingResult, List<Purchase> purchases);
    }

    /**
     * Receives only the details whose SKU equals LENSES_SKU, or null when the query returned no
     * match.
     */
    public interface SkuDetailsUpdatedListener {
        void onSkuDetailsUpdated(SkuDetails skusDetails);
    }

    // Lenses SKU
    public static final String LENSES_SKU = "glasses_parameters_reader";

    private static final String TAG = InAppBillingManager.class.getSimpleName();
    private static InAppBillingManager instance;
    private PurchaseInfoUpdatedListener mPurchaseListener;
    /**
     * Holds at most one waiting caller and is set only while details are still unknown.
     */
    private SkuDetailsUpdatedListener mSkuDetailsListener = null;
    /**
     * Null until the first details query completes, and replaced by every later query after a
     * reconnect.
     */
    private List<SkuDetails> mSkusDetails = null;
    private BillingClient mBillingClient;

    /**
     * Creates the instance on first call, so every caller shares one client, one cached details
     * list and one set of listeners.
     */
    public static InAppBillingManager get() {
        if (instance == null) {
            instance = new InAppBillingManager();
        }

        return instance;
    }

    /**
     * Doesn't wait for it to resolve.
     */
    public void init(final Context context) {
        initAndQuery(context, LENSES_SKU);
    }

    /**
     * Reliable method to get SkuDetails.
     * If SkusDetails from BillingClient were already initialized it return them immediately using the listener.
     * If not, it's most likely that it's still querying them.
     * In order to avoid a null SkuDetails it will return it once it resolves.
     */
    public void getSkuDetailsAsync(SkuDetailsUpdatedListener listener) {
        // A second call before the query resolves replaces the earlier waiting listener. The
        // stored listener also stays set and is called again whenever a later query completes.
        if (mSkusDetails != null) {
            Log.d(TAG, "getSkuDetailsAsync SKUs already initialized, invoke listener");
            listener.onSkuDetailsUpdated(getLensesSkuDetails(mSkusDetails));
        }
        else {
            mSkuDetailsListener = listener;
        }
    }

    /**
     * Linear scan returning the first entry whose SKU equals LENSES_SKU. A null list or no match
     * gives null.
     */
    private SkuDetails getLensesSkuDetails(List<SkuDetails> skusDetails) {
        if (skusDetails == null) {
            return null;
        }
        for(SkuDetails skuDetails : skusDetails) {
            if (LENSES_SKU.equals(skuDetails.getSku())) {
                return skuDetails;
            }
        }
        return null;
    }

    /**
     * Runs a synchronous query of owned in-app purchases and feeds it through the same path as
     * live updates, so Preferences follows the store's view.
     */
    private void checkPurchasesOnInit(final Context context) {
        Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);

        handleUpdatedPurchases(context, purchasesResult.getBillingResult(), purchasesResult.getPurchasesList());
    }

    /**
     * Same scan as getLensesSkuDetails, applied to purchases.
     */
    private Purchase getLensesPurchase(List<Purchase> purchases) {
        if (purchases == null) {
            return null;
        }
        for(Purchase purchase : purchases) {
            if (LENSES_SKU.equals(purchase.getSku())) {
                return purchase;
            }
        }
        return null;
    }

    /**
     * The listener is kept after this call and also receives later purchase updates, including
     * those from reconnect checks. The launch result is only logged, and the outcome arrives
     * through the client's update listener.
     */
    public void startPurchaseFlow(final Activity activity, PurchaseInfoUpdatedListener listener) {
        mPurchaseListener = listener;
        BillingResult result = startPurchase(activity, getLensesSkuDetails(mSkusDetails));
        Log.i(TAG, "startPurchaseLensesFlow result " + printBillingResult(result));
    }

    private void handleUpdatedPurchases(Context context, final BillingResult billingResult, final List<Purchase> purchases) {
        Log.d(TAG, "handleUpdatedPurchases result " + printBillingResult(billingResult));
        Purchase purchase = getLensesPurchase(purchases);
        boolean isPurchased = isPurchased(billingResult, purchase);
        boolean isPurchasedLocal = Preferences.getInstance(context).isPurchasedLenses();
        // Preferences is written only when the store's view and the local flag differ, in either
        // direction. A match leaves it untouched.
        if (isPurchased && !isPurchasedLocal) {
            Log.i(TAG, "handleUpdatedPurchases updating status to purchased");
            Preferences.getInstance(context).setPurchasedLenses(true);
        }
        else if (!isPurchased && isPurchasedLocal) {
            Log.i(TAG, "handleUpdatedPurchases updating status to not purchased");
            Preferences.getInstance(context).setPurchasedLenses(false);
        }

        // acknowledgePurchaseIfNeeded skips a null purchase, so an ITEM_ALREADY_OWNED result with
        // no purchase list counts as purchased but acknowledges nothing.
        if (isPurchased) {
            acknowledgePurchaseIfNeeded(context, purchase);
        }

        if (mPurchaseListener != null) {
            mPurchaseListener.onPurchaseUpdated(billingResult, purchases);
        }
    }

    /**
     * The response code is checked first, then whether a matching purchase exists.
     * ITEM_ALREADY_OWNED with a null purchase gives true, and ITEM_NOT_OWNED gives false even with
     * a purchase. OK or any other code gives true only when getLensesPurchase found a match.
     */
    private boolean isPurchased(final BillingResult billingResult, final Purchase purchase) {
        int responseCode = billingResult.getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.ITEM_NOT_OWNED) {
            Log.v(TAG, "isPurchased return false (billingResult item-not-owned)");
            return false;
        }
        else if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            Log.v(TAG, "isPurchased return true (billingResult item-already-owned)");
            return true;
        }
        else if (purchase == null) {
            Log.v(TAG, "isPurchased return false (purchase is null)");
            return false;
        }
        Log.v(TAG, "isPurchased return true (purchase not null)");
        return true;
    }

    /**
     * Reads the locally stored flag rather than the store, so it reflects the last sync done by
     * handleUpdatedPurchases.
     */
    public boolean isPurchasedLenses(Context context) {
        return Preferences.getInstance(context).isPurchasedLenses();
    }

    private void acknowledgePurchaseIfNeeded(final Context context, final Purchase purchase) {
        if (purchase == null) {
            return;
        }

        if (!purchase.isAcknowledged()) {
            Log.d(TAG, "acknowledgePurchase acknowledge");
            AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();
            // The response is only logged. A later handled update that still finds the purchase
            // unacknowledged will request acknowledgement again.
            mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    Log.d(TAG, "acknowledgePurchase onAcknowledgePurchaseResponse result " + printBillingResult(billingResult));
                }
            });
        }
    }

    /**
     * Looks up the owned purchase synchronously, and when none is found it returns without calling
     * the listener.
     */
    public void consumePurchase(final Context context, final PurchaseInfoUpdatedListener listener) {
        List<Purchase> purchases = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
        Purchase purchase = getLensesPurchase(purchases);
        if (purchase == null) {
            Log.d(TAG, "consumePurchase but no lensesPurchase found, skip");
            return;
        }

        Log.d(TAG, "consumePurchase consume");
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();

        mBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                Log.d(TAG, "consumePurchase onConsumeResponse result " + printBillingResult(billingResult));
                // Re-queries owned purchases so Preferences follows the consume, then reports the
                // consume result with a null purchase list.
                checkPurchasesOnInit(context);
                listener.onPurchaseUpdated(billingResult, null);
            }
        });
    }

    public void initAndQuery(final Context context, final String sku) {
        Log.d(TAG, "initAndQuery sku [" + sku + "]");
        // Each call builds a fresh client that replaces mBillingClient. Its update listener first
        // reconnects on SERVICE_DISCONNECTED, then syncs purchases from the same result.
        mBillingClient = BillingClient.newBuilder(context)
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                        Log.d(TAG, "onPurchasesUpdated with result " + printBillingResult(billingResult));

                        handleGenericBillingResult(context, billingResult);
                        handleUpdatedPurchases(context, billingResult, purchases);
                    }
                })
                .enablePendingPurchases()
                .build();

        startConnection(context, sku);
    }

    private void startConnection(final Context context, final String sku) {
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.d(TAG, "initAndQuery onBillingSetupFinished with result " + printBillingResult(billingResult) + ", now querying SKUs");

                // When the BillingClient is ready, and if it's not the first init, it at least queries the purchases
                // to verify if it's still valid and update the preferences accordingly.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Setup codes other than OK stop here, leaving mSkusDetails unset, so a
                    // waiting SKU listener keeps waiting.
                    checkPurchasesOnInit(context);
                    queryProduct(sku, new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(final BillingResult billingResult, final List<SkuDetails> skuDetailsList) {
                            Log.d(TAG, "initAndQuery onSkuDetailsResponse with result" + printBillingResult(billingResult) + " with " + (skuDetailsList == null ? "null" : skuDetailsList.size()) + " SKUs");
                            // Stores the raw list, which may be null, since getLensesSkuDetails
                            // treats null as no match.
                            mSkusDetails = skuDetailsList;

                            if (mSkuDetailsListener != null) {
                                mSkuDetailsListener.onSkuDetailsUpdated(getLensesSkuDetails(skuDetailsList));
                            }
                        }
                    });
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d(TAG, "onBillingServiceDisconnected, retrying startConnection");
                // Reconnects at once with a new state listener on every disconnect, with no delay
                // or retry limit.
                startConnection(context, sku);
            }
        });
    }

    private void queryProduct(String sku, SkuDetailsResponseListener listener) {
        // Double-brace initialisation builds a one-element list holding sku.
        List<String> skuList = new ArrayList<String>() {{
            add(sku);
        }};

        SkuDetailsParams.Builder q = SkuDetailsParams.newBuilder()
                .setSkusList(skuList)
                .setType(BillingClient.SkuType.INAPP);

        mBillingClient.querySkuDetailsAsync(q.build(), listener);
    }

    private BillingResult startPurchase(Activity currentActivity, SkuDetails skuDetails) {
        BillingFlowParams f = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();

        // The returned result only says whether the purchase UI could be launched. The purchase
        // outcome comes later through the update listener.
        BillingResult billingResult = mBillingClient.launchBillingFlow(currentActivity, f);

        return billingResult;
    }

    //@return true if the service disconnection was caught and the connection retry is performed.
    private boolean handleGenericBillingResult(Context context, final BillingResult billingResult) {
        if (billingResult == null) {
            return false;
        }
        // The service got disconnected, retry the connection
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
            // Reconnects with LENSES_SKU, whatever SKU initAndQuery was given.
            startConnection(context, LENSES_SKU);
            return true;
        }
        return false;
    }

    private static boolean isBillingResultOk(BillingResult billingResult) {
        return (billingResult != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK);
    }

    private static String printBillingResult(final BillingResult billingResult) {
        return billingResult == null ? "null" : "responseCode [" + billingResult.getResponseCode() + "] message [" + billingResult.getDebugMessage() + "]";
    }
}
