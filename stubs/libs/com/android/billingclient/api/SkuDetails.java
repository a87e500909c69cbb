// Stand-in for Play Billing's SkuDetails (not served by any registry in the form the code calls): a product for sale and its price.
package com.android.billingclient.api;

public final class SkuDetails {
    private final String sku;
    private final String price;

    SkuDetails(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    /** The price, formatted with its currency. */
    public String getPrice() {
        return price;
    }
}
