/*
 * Sells and checks the one-time remove-ads product through OpenIAB and keeps the premium flag in
 * AppPreferences in line with the store. onCreate starts billing setup, which on success queries
 * the inventory. The inventory callback records the price and sets or clears premium, relaunching
 * the activity whenever the flag changes. A RemoveAdsEvent starts the purchase flow, whose result
 * comes back through onActivityResult into the helper and then to purchaseListener. Events are
 * received only between onStart and onStop, and the helper is disposed in onDestroy.
 */
package com.dranodor.percentagecalculator.activities;

import de.greenrobot.event.EventBus;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.dranodor.percentagecalculator.AppPreferences;
import com.dranodor.percentagecalculator.BillingConfig;
import com.dranodor.percentagecalculator.R;
import com.dranodor.percentagecalculator.events.ManageRemoveAdsEvent;
import com.dranodor.percentagecalculator.events.RemoveAdsEvent;
import com.dranodor.percentagecalculator.fragments.PremiumFragment;
import com.crashlytics.android.Crashlytics;

import java.util.Arrays;
import java.util.List;

import org.onepf.oms.OpenIabHelper;
import org.onepf.oms.appstore.googleUtils.IabHelper;
import org.onepf.oms.appstore.googleUtils.IabResult;
import org.onepf.oms.appstore.googleUtils.Inventory;
import org.onepf.oms.appstore.googleUtils.Purchase;
import org.onepf.oms.appstore.googleUtils.SkuDetails;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class RemoveAdsActivity extends AppCompatActivity {

    /**
     * Product IDs passed to the inventory query; the same ID is also written as a literal in the
     * listeners and the purchase call, so changing it means changing every occurrence.
     */
    public static final List<String> removeAdsSkus = Arrays.asList("removeads099");

    OpenIabHelper iabHelper;
    private Toolbar toolbar;
    /**
     * Null until billing setup reports back, then true on success or false on failure; a purchase
     * is attempted only when it is true.
     */
    private Boolean adsAvailable;

    IabHelper.OnIabPurchaseFinishedListener purchaseListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

            // A failed result leaves the premium flag untouched.
            if (result.isFailure())
                return;

            if (purchase.getSku().equals("removeads099")) {
                AppPreferences.setPremium(true);
                // Finishing and restarting with the same intent rebuilds the screen so it reflects
                // the new premium state.
                Intent refresh = getIntent();
                finish();
                startActivity(refresh);
            }
        }
    };

    private IabHelper.QueryInventoryFinishedListener inventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

            if (result.isFailure())
                return;

            // The price lookup sits in its own try, so a missing SKU detail is only logged and the
            // premium check below still runs.
            try {
                SkuDetails singlePurchase = inventory.getSkuDetails("removeads099");
                AppPreferences.setRemoveAdsPrice(singlePurchase.getPrice());
            } catch (Exception e) {
                Crashlytics.logException(e);
            }

            try {
                // The two checks combine like this: not premium but owned sets premium and
                // restarts; premium and owned returns at the second check; premium but not owned
                // clears the flag and restarts; neither leaves everything as is.
                if (!AppPreferences.getPremium() && inventory.hasPurchase("removeads099")) {
                    AppPreferences.setPremium(true);
                    Intent refresh = getIntent();
                    finish();
                    startActivity(refresh);
                }

                if (AppPreferences.getPremium()) {
                    if (inventory.hasPurchase("removeads099"))
                        return;
                    AppPreferences.setPremium(false);
                    Intent refresh = getIntent();
                    finish();
                    startActivity(refresh);
                }
            }
            catch (Exception e) {
                Crashlytics.logException(e);
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_removeads);

        AppPreferences.initialize(this);

        try {
            OpenIabHelper.Options.Builder builder = new OpenIabHelper.Options.Builder()
                    .setStoreSearchStrategy(2)
                    .setVerifyMode(0)
                    .addStoreKeys(BillingConfig.storeKeys);

            iabHelper = new OpenIabHelper(this, builder.build());
            // Setup finishes asynchronously, so adsAvailable may still be null when a
            // RemoveAdsEvent arrives, and that case shows the billing problem dialog.
            iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    if (!result.isSuccess()) {
                        // Oh noes, there was a problem.
                        adsAvailable = false;
                    } else {
                        try {
                            adsAvailable = true;
                            // Passing true asks for SKU details as well as purchases, which the
                            // listener needs for the price.
                            iabHelper.queryInventoryAsync(true, removeAdsSkus, inventoryListener);
                        } catch (Exception e) {
                            Crashlytics.logException(e);
                        }
                    }
                }
            });

        } catch (Exception e) {
            // If the helper cannot be built, iabHelper stays null; onDestroy checks for that and
            // onActivityResult catches the resulting NullPointerException.
            Crashlytics.logException(e);
        }

        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.remove_ads));

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new PremiumFragment()).commit();
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Disposing ends the helper's billing session; the reference is cleared afterward either
        // way.
        if (iabHelper != null) try {
            iabHelper.dispose();
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        iabHelper = null;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // The helper returns true when the result belongs to its purchase flow and it has
            // handled it; other results go to the superclass.
            if (!iabHelper.handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            }
        } catch (NullPointerException e) {
            Crashlytics.logException(e);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    public void onEventMainThread(RemoveAdsEvent dummy) {

        // Checking for null first avoids unboxing a null Boolean before setup completes.
        if (adsAvailable != null && adsAvailable == true) {
            try {
                // Request code 10001 is what onActivityResult receives when the store returns; the
                // empty string is passed as the developer payload.
                iabHelper.launchPurchaseFlow(this, "removeads099", 10001, purchaseListener, "");
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        } else {
            showBillingProblem(getString(R.string.billingproblem));
        }

    }

    public void onEventMainThread(ManageRemoveAdsEvent dummy) {

        // Opens this app's store page, trying the market scheme first and falling back to the web
        // URL when no app handles it.
        final String appPackageName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            Crashlytics.logException(anfe);
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }


    /**
     * Any failure while showing the dialog is logged to Crashlytics instead of propagating.
     */
    private void showBillingProblem(String message) {
        try {
            showMessage(message);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    void showMessage(String message) {
        try {
            AlertDialog.Builder bld = new AlertDialog.Builder(this);
            bld.setMessage(message);
            bld.setNeutralButton(getString(R.string.ok), null);
            bld.create().show();
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }


}
