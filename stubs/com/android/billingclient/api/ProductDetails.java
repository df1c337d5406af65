// Stand-in for Google Play Billing: ProductDetails, a store product's name and one-time price.
package com.android.billingclient.api;

public final class ProductDetails {

    /**
     * Play Billing exposes the id and type through getProductId and getProductType, but here they
     * are package-private fields with no getter.
     */
    final String productId;
    final String productType;
    private final String name;
    private final OneTimePurchaseOfferDetails offer;

    ProductDetails(String productId, String productType, String name, String formattedPrice, String currencyCode) {
        this.productId = productId;
        this.productType = productType;
        this.name = name;
        this.offer = new OneTimePurchaseOfferDetails(formattedPrice, currencyCode);
    }

    public String getName() {
        return name;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return offer;
    }

    @Override
    public String toString() {
        return "ProductDetails{productId='" + productId + "', productType='" + productType + "', name='" + name
                + "', price='" + offer.formattedPrice + " " + offer.priceCurrencyCode + "'}";
    }

    public static final class OneTimePurchaseOfferDetails {
        private final String formattedPrice;
        private final String priceCurrencyCode;

        OneTimePurchaseOfferDetails(String formattedPrice, String priceCurrencyCode) {
            this.formattedPrice = formattedPrice;
            this.priceCurrencyCode = priceCurrencyCode;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }

        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }
    }
}
