// Stand-in for OpenIAB's IabHelper (org.onepf.oms), which no registry serves.
// It holds only the listener interfaces that OpenIabHelper calls back; it does no billing itself.
package org.onepf.oms.appstore.googleUtils;

public class IabHelper {

    private IabHelper() {
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }
}
