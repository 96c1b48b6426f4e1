package app.billing;

import com.android.billingclient.api.l_2;

/**
 * One product of the store as the screens show it: its product id, the chips it gives, its price
 * text, the image of its coin stack and its billing details (null when the details did not load,
 * which leaves the item unbuyable).
 */
public class PurchaseItem {
    /**
     * Must equal the product id in the purchase, or onPurchasesUpdated grants nothing for it.
     */
    private final String sku;
    private final long chips;
    private final String price;
    private final int imageRes;
    /**
     * Handed as it is to launchBillingFlow.
     */
    private final l_2 details;

    /**
     * details may be null; startPurchase then reports failure.
     */
    public PurchaseItem(String sku, long chips, String price, int imageRes, l_2 details) {
        this.sku = sku;
        this.chips = chips;
        this.price = price;
        this.imageRes = imageRes;
        this.details = details;
    }

    public String getSku() {
        return sku;
    }

    /** The chips the product gives for one unit bought. */
    public long getTimeMillis() {
        return chips;
    }

    /** The price text shown on the buy button. */
    public String getToken() {
        return price;
    }

    /** The drawable of the product's coin stack (0 for none). */
    public int getQuantity() {
        return imageRes;
    }

    public l_2 getDetails() {
        return details;
    }
}
