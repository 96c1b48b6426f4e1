// Stand-in for Google Play Billing's Purchase: a bought product. The billing stand-in holds none
// unless a test sets one (BillingClient.setTestPurchases).
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class Purchase {
    private final String productId;
    private final String purchaseToken;
    private final int quantity;

    public Purchase(String productId, String purchaseToken, int quantity) {
        this.productId = productId;
        this.purchaseToken = purchaseToken;
        this.quantity = quantity;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public int getQuantity() {
        return quantity;
    }
}
