/*
 * Checks how the remove-ads screen reconciles the stored premium flag with the purchase that
 * OpenIabHelper reports. A test purchase is set through a static hook before the screen opens and
 * is cleared after each test. When the flag and the purchase disagree, the screen finishes and
 * starts itself again. takeRefresh confirms that restart and hands back its intent, so the next
 * screen can be opened with it.
 */
package com.dranodor.percentagecalculator.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.dranodor.percentagecalculator.AppPreferences;
import com.dranodor.percentagecalculator.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.onepf.oms.OpenIabHelper;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RemoveAdsActivityTest {

    @After
    public void clearPurchase() {
        // Clears the static test purchase so it cannot leak into the next test.
        OpenIabHelper.setOwnedPurchaseForTest(null);
    }

    private static ActivityController<RemoveAdsActivity> open(Intent intent) {
        // The intent may be null, which gives a plain launch.
        ActivityController<RemoveAdsActivity> controller = Robolectric.buildActivity(RemoveAdsActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static Button premiumButton(ActivityController<RemoveAdsActivity> controller) {
        return (Button) controller.get().findViewById(R.id.buttonPremium);
    }

    /** Checks that the activity finished and restarted itself, and closes it. */
    private static Intent takeRefresh(ActivityController<RemoveAdsActivity> controller) {
        assertTrue(controller.get().isFinishing());
        // The restart intent must target RemoveAdsActivity itself.
        Intent refresh = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(RemoveAdsActivity.class.getName(), refresh.getComponent().getClassName());
        controller.pause().stop().destroy();
        return refresh;
    }

    @Test
    public void unpaidScreenOffersPurchaseThatLeavesTheAppUnpaid() {
        ActivityController<RemoveAdsActivity> controller = open(null);
        // Exact match, trailing space included.
        assertEquals("Remove ads: ", premiumButton(controller).getText().toString());

        premiumButton(controller).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the button with no owned purchase leaves the flag off, the screen open and no
        // activity started.
        assertFalse(AppPreferences.getPremium());
        assertFalse(controller.get().isFinishing());
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        controller.pause().stop().destroy();
    }

    @Test
    public void ownedPurchaseTurnsPremiumOnAndButtonOpensStorePage() {
        OpenIabHelper.setOwnedPurchaseForTest("removeads099");
        // With an owned purchase the first screen restarts itself, and the flag is on afterward.
        Intent refresh = takeRefresh(open(null));
        assertTrue(AppPreferences.getPremium());

        // Opened with the restart intent, flag and purchase now agree, so the screen stays.
        ActivityController<RemoveAdsActivity> controller = open(refresh);
        assertFalse(controller.get().isFinishing());
        assertEquals("Premium active", premiumButton(controller).getText().toString());

        // Once premium is on, the button starts the store page instead of a purchase, and the flag
        // stays on.
        premiumButton(controller).performClick();
        Intent store = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.dranodor.percentagecalculator", store.getDataString());
        assertTrue(AppPreferences.getPremium());
        controller.pause().stop().destroy();
    }

    @Test
    public void premiumWithoutPurchaseIsTurnedOff() {
        // Preferences need the application context before the flag can be written.
        AppPreferences.initialize(RuntimeEnvironment.getApplication());
        AppPreferences.setPremium(true);

        // A premium flag with no purchase behind it also triggers the restart and is switched off.
        takeRefresh(open(null));
        assertFalse(AppPreferences.getPremium());
    }
}
