// Stand-in for OpenIAB's SkuDetails (org.onepf.oms), which no registry serves.
// It only carries a price text; the stand-in inventory never holds one.
package org.onepf.oms.appstore.googleUtils;

public class SkuDetails {

    private final String price;

    public SkuDetails(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }
}
