/*
 * Holds one product parsed from the Storefront products response; its values are set once in the
 * constructor and are only read afterwards, since the class has no setters.
 */
package it.teltarex.common.model.shopify;

// One product of the Storefront products query. Amounts are kept as the decimal strings the API sends.
public class ShopifyProduct {
    private String id;
    private String title;
    /**
     * Null when the product is not on the online store; ShopifyFragment drops such products before
     * they are put into a cell.
     */
    private String onlineStoreUrl;
    private String originalSrc;
    private String priceMinAmount;
    private String priceMaxAmount;
    /**
     * Filled from the lowest-priced variant's currency code, so both amounts are read in this one
     * currency.
     */
    private String priceCurrencyCode;

    public ShopifyProduct(String id, String title, String onlineStoreUrl, String originalSrc,
                          String priceMinAmount, String priceMaxAmount, String priceCurrencyCode) {
        this.id = id;
        this.title = title;
        this.onlineStoreUrl = onlineStoreUrl;
        this.originalSrc = originalSrc;
        this.priceMinAmount = priceMinAmount;
        this.priceMaxAmount = priceMaxAmount;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getOnlineStoreUrl() {
        return onlineStoreUrl;
    }

    public String getOriginalSrc() {
        return originalSrc;
    }

    public String getPriceMinAmount() {
        return priceMinAmount;
    }

    public String getPriceMaxAmount() {
        return priceMaxAmount;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }
}
