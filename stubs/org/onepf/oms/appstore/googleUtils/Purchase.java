// Stand-in for OpenIAB's Purchase (org.onepf.oms), which no registry serves.
// It only records which sku was bought.
package org.onepf.oms.appstore.googleUtils;

public class Purchase {

    private final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
