// Stand-in for Google Play Billing's ProductDetails (l_2 is its shrunk name in the code): a product
// and its price. a() gives the one-time offer, whose a() is the formatted price. The billing
// stand-in answers one for each product id asked for.
package com.android.billingclient.api;

public final class l_2 {
    private final String productId;
    private final OneTimePurchaseOfferDetails offer;

    public l_2(String productId, String formattedPrice) {
        this.productId = productId;
        this.offer = new OneTimePurchaseOfferDetails(formattedPrice);
    }

    public String getProductId() {
        return productId;
    }

    public OneTimePurchaseOfferDetails a() {
        return offer;
    }

    public static final class OneTimePurchaseOfferDetails {
        private final String formattedPrice;

        private OneTimePurchaseOfferDetails(String formattedPrice) {
            this.formattedPrice = formattedPrice;
        }

        public String a() {
            return formattedPrice;
        }
    }
}
