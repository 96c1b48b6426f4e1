// Stand-in for Google Play Billing's BillingClient. There is no Play Store here, so billing answers
// unpaid: each product asked for has details (its id; no price is known here, so its formatted
// price is the word "Buy"), nothing is owned, and a purchase flow ends as not bought
// (USER_CANCELED). Only a test's own call to setTestPurchases can make a purchase exist. Answers come
// on the main thread once the current call returns, as the real client's do.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;

        private BillingResponseCode() {
        }
    }

    private static final List<Purchase> testPurchases = new ArrayList<>();
    private static volatile String lastLaunchedProductId;

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** For tests only: the purchases the store holds from now on (none unless a test sets them). */
    public static void setTestPurchases(Purchase... purchases) {
        synchronized (testPurchases) {
            testPurchases.clear();
            testPurchases.addAll(Arrays.asList(purchases));
        }
    }

    /** For tests only: the product of the last purchase flow launched, or null before any. */
    public static String getLastLaunchedProductId() {
        return lastLaunchedProductId;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Ready at once, before the setup callback runs. The real client is not ready until its
        // connection is set up.
        ready = true;
        post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    /** Details for each product id asked for: the id, and "Buy" where the store would give the price. */
    public void queryProductDetailsAsync(List<String> productIds, ProductDetailsResponseListener responseListener) {
        // Every id asked for gets details here. The real store leaves out ids it does not know.
        List<l_2> details = new ArrayList<>();
        for (String productId : productIds) {
            details.add(new l_2(productId, "Buy"));
        }
        post(() -> responseListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), details));
    }

    /**
     * The flow opens (OK), and then ends as not bought, unless a test has set a purchase of this
     * product.
     */
    public BillingResult launchBillingFlow(Activity activity, l_2 productDetails) {
        lastLaunchedProductId = productDetails.getProductId();
        post(() -> {
            for (Purchase purchase : purchases()) {
                if (purchase.getProducts().contains(productDetails.getProductId())) {
                    listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), Collections.singletonList(purchase));
                    return;
                }
            }
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    public void queryPurchasesAsync(PurchasesResponseListener responseListener) {
        post(() -> responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), purchases()));
    }

    /** A consumed purchase is no longer owned. */
    public void consumeAsync(String purchaseToken, ConsumeResponseListener responseListener) {
        synchronized (testPurchases) {
            testPurchases.removeIf(purchase -> purchase.getPurchaseToken().equals(purchaseToken));
        }
        post(() -> responseListener.onConsumeResponse(new BillingResult(BillingResponseCode.OK), purchaseToken));
    }

    private static List<Purchase> purchases() {
        synchronized (testPurchases) {
            return new ArrayList<>(testPurchases);
        }
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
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
            return new BillingClient(listener);
        }
    }
}
