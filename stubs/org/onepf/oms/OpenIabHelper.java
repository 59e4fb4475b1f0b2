// Stand-in for OpenIAB (org.onepf.oms), which no registry serves.
// It talks to no store: setup succeeds, inventories hold no SKU details and no purchase
// (the app stays unpaid), and every purchase flow ends in failure with no purchase.
// Only a test may make inventories hold an owned purchase, via setOwnedPurchaseForTest.
package org.onepf.oms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.onepf.oms.appstore.googleUtils.IabHelper;
import org.onepf.oms.appstore.googleUtils.IabResult;
import org.onepf.oms.appstore.googleUtils.Inventory;
import org.onepf.oms.appstore.googleUtils.Purchase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OpenIabHelper {

    private static final int RESPONSE_OK = 0;
    private static final int RESPONSE_FAILED = -1;

    // Set only by tests; nothing in the program calls setOwnedPurchaseForTest.
    private static volatile String ownedSkuForTest;

    private final Context context;
    private final Options options;
    private boolean setupDone;
    private boolean disposed;

    public OpenIabHelper(Context context, Options options) {
        this.context = context;
        this.options = options;
    }

    /**
     * For tests only: later inventories hold a purchase of this sku. Null clears it.
     */
    public static void setOwnedPurchaseForTest(String sku) {
        ownedSkuForTest = sku;
    }

    /**
     * Reports success at once on the calling thread without looking for any store, unlike OpenIAB,
     * which finds and connects to a store in the background.
     */
    public void startSetup(IabHelper.OnIabSetupFinishedListener listener) {
        if (disposed) {
            return;
        }
        setupDone = true;
        if (listener != null) {
            listener.onIabSetupFinished(new IabResult(RESPONSE_OK, "Setup successful (stand-in)"));
        }
    }

    /**
     * Calls the listener before returning, on the calling thread, and ignores querySkuDetails and
     * moreSkus, unlike OpenIAB, which queries the store in the background.
     */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
                                    IabHelper.QueryInventoryFinishedListener listener) {
        if (disposed || listener == null) {
            return;
        }
        if (!setupDone) {
            listener.onQueryInventoryFinished(
                    new IabResult(RESPONSE_FAILED, "Billing is not set up (stand-in)"), null);
            return;
        }
        List<Purchase> purchases = new ArrayList<>();
        String ownedSku = ownedSkuForTest;
        if (ownedSku != null) {
            purchases.add(new Purchase(ownedSku));
        }
        listener.onQueryInventoryFinished(
                new IabResult(RESPONSE_OK, "Inventory refresh successful (stand-in)"),
                new Inventory(purchases));
    }

    /**
     * Fails at once without opening any store purchase screen, unlike OpenIAB.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   IabHelper.OnIabPurchaseFinishedListener listener, String extraData) {
        if (disposed || listener == null) {
            return;
        }
        listener.onIabPurchaseFinished(
                new IabResult(RESPONSE_FAILED, "Purchases are not available in this build (stand-in)"), null);
    }

    /**
     * Always false, as no purchase flow was started.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        disposed = true;
        setupDone = false;
    }

    public static class Options {

        private final int storeSearchStrategy;
        private final int verifyMode;
        private final Map<String, String> storeKeys;

        private Options(Builder builder) {
            this.storeSearchStrategy = builder.storeSearchStrategy;
            this.verifyMode = builder.verifyMode;
            this.storeKeys = Collections.unmodifiableMap(new HashMap<>(builder.storeKeys));
        }

        public static class Builder {

            private int storeSearchStrategy;
            private int verifyMode;
            private final Map<String, String> storeKeys = new HashMap<>();

            public Builder() {
            }

            public Builder setStoreSearchStrategy(int storeSearchStrategy) {
                this.storeSearchStrategy = storeSearchStrategy;
                return this;
            }

            public Builder setVerifyMode(int verifyMode) {
                this.verifyMode = verifyMode;
                return this;
            }

            public Builder addStoreKeys(Map<String, String> storeKeys) {
                if (storeKeys != null) {
                    this.storeKeys.putAll(storeKeys);
                }
                return this;
            }

            public Options build() {
                return new Options(this);
            }
        }
    }
}
