package it.teltarex.common.model.shopify;

import java.util.ArrayList;
import java.util.List;

// One row of the product grid: up to as many products as the list has columns.
public class ShopifyCell {
    private List<ShopifyProduct> shopifyProducts = new ArrayList<ShopifyProduct>();

    public List<ShopifyProduct> getShopifyProducts() {
        return shopifyProducts;
    }

    public void addShopifyProduct(ShopifyProduct shopifyProduct) {
        shopifyProducts.add(shopifyProduct);
    }
}
