package app.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.l_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Purchases through Play Billing. Once connected it loads the details of every product, in the
 * order of productIds, and reports the owned remove-ads or special-offer purchases among the ids
 * it was started with. The screens subclass it for the answers, which come on the main thread:
 * onSkuDetailsLoaded (only when every product has details), onPurchaseSuccess (already owned),
 * onPurchaseFailed and grantPurchase.
 */
public abstract class PurchaseHelper implements PurchasesUpdatedListener {
    public final String removeAdsId = "remove_ads";
    public final String specialOfferId = "special_offer";
    /** The store's order: the four coin packs, remove ads, and the special offer last. */
    public final String[] productIds = {"coins_pack_1", "coins_pack_2", "coins_pack_3", "coins_pack_4", removeAdsId, specialOfferId};
    protected Activity activity;
    private BillingClient billingClient;
    private List<String> ownedCheckIds;
    private PurchaseItem pendingItem;

    public abstract void onSkuDetailsLoaded(List<l_2> skuDetailsList);

    public abstract void onPurchaseSuccess();

    public abstract void onPurchaseFailed();

    public abstract void grantPurchase(PurchaseItem purchase, int quantity);

    public void init(Activity activity) {
        initPurchase(activity, productIds);
    }

    /**
     * ownedCheckIds narrows which owned purchases are reported; of them only remove ads and the
     * special offer ever count. The details loaded are always those of productIds.
     */
    public void initPurchase(Activity activity, String[] ownedCheckIds) {
        this.activity = activity;
        this.ownedCheckIds = Arrays.asList(ownedCheckIds);
        billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Null once destroyBillingClient has run, so a late setup answer does nothing. A
                // failed setup is silent: no retry and no failure callback.
                if (billingClient == null || billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK)
                    return;
                loadProductDetails();
                checkOwnedPurchases();
            }
        });
    }

    private void loadProductDetails() {
        // The details are put into productIds order, whatever order they arrive in.
        billingClient.queryProductDetailsAsync(Arrays.asList(productIds), (billingResult, detailsList) -> {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || detailsList == null)
                return;
            List<l_2> ordered = new ArrayList<>();
            for (String id : productIds) {
                // A product missing from the answer is skipped here, and the size check below then
                // holds the whole list back.
                for (l_2 details : detailsList) {
                    if (details.getProductId().equals(id)) {
                        ordered.add(details);
                        break;
                    }
                }
            }
            // The screens read the details by position, so a partial list is not handed on.
            if (ordered.size() == productIds.length)
                runOnUi(() -> onSkuDetailsLoaded(ordered));
        });
    }

    private void checkOwnedPurchases() {
        billingClient.queryPurchasesAsync((billingResult, purchases) -> {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null)
                return;
            for (Purchase purchase : purchases) {
                for (String id : purchase.getProducts()) {
                    // The first such purchase reports success once and ends the scan; coin packs
                    // never do.
                    if (ownedCheckIds.contains(id) && (id.equals(removeAdsId) || id.equals(specialOfferId))) {
                        runOnUi(this::onPurchaseSuccess);
                        return;
                    }
                }
            }
        });
    }

    public void startPurchase(PurchaseItem item) {
        if (billingClient == null || !billingClient.isReady() || item == null || item.getDetails() == null) {
            // Called directly on the caller's thread, unlike the answers that go through runOnUi.
            onPurchaseFailed();
            return;
        }
        // Only one purchase is tracked; starting another before the answer replaces it.
        pendingItem = item;
        if (billingClient.launchBillingFlow(activity, item.getDetails()).getResponseCode() != BillingClient.BillingResponseCode.OK)
            onPurchaseFailed();
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // An update with no purchase pending also reports failure.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null || pendingItem == null) {
            runOnUi(this::onPurchaseFailed);
            return;
        }
        final PurchaseItem item = pendingItem;
        // Cleared first, so a further update reports failure instead of granting this item again.
        pendingItem = null;
        for (final Purchase purchase : purchases) {
            if (!purchase.getProducts().contains(item.getSku()))
                continue;
            // Coin packs are consumed so that they can be bought again; remove ads and the special
            // offer stay owned.
            if (!item.getSku().equals(removeAdsId) && !item.getSku().equals(specialOfferId) && billingClient != null)
                billingClient.consumeAsync(purchase.getPurchaseToken(), (result, token) -> { });
            // Granted once per matching purchase, with its quantity; a purchase for another
            // product grants nothing. The grant does not wait for the consume to finish.
            runOnUi(() -> grantPurchase(item, purchase.getQuantity()));
        }
    }

    public void destroyBillingClient() {
        if (billingClient != null) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    /**
     * Dropped without a word when no activity is set, that is before initPurchase.
     */
    private void runOnUi(Runnable answer) {
        if (activity != null)
            activity.runOnUiThread(answer);
    }
}
