// Stand-in for OpenIAB's Inventory (org.onepf.oms), which no registry serves.
// It holds the purchases it is given and never any SKU details, so getSkuDetails returns null.
package org.onepf.oms.appstore.googleUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Inventory {

    private final Map<String, Purchase> purchases = new HashMap<>();

    public Inventory(List<Purchase> purchases) {
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                this.purchases.put(purchase.getSku(), purchase);
            }
        }
    }

    public SkuDetails getSkuDetails(String sku) {
        return null;
    }

    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }
}
