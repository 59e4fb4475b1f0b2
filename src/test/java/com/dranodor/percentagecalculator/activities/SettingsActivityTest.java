/*
 * Each helper opens a new activity through its full start-up and closes it through pause, stop and
 * destroy. Whatever a later screen shows must therefore have outlived the earlier instance. The
 * tests toggle the two settings checkboxes across separate screens and show that the save-input
 * setting decides whether a reopened calculator gets its typed values back. They also check, in
 * click order, the intents that the four social buttons start.
 */
package com.dranodor.percentagecalculator.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dranodor.percentagecalculator.MainActivity;
import com.dranodor.percentagecalculator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private static <T extends Activity> ActivityController<T> open(Class<T> activityClass) {
        ActivityController<T> controller = Robolectric.buildActivity(activityClass).setup();
        // Lets posted start-up work run before the caller reads the views.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static void close(ActivityController<?> controller) {
        // Runs the full teardown, so any state the screen writes on pause or stop is written
        // before the next instance reads it.
        controller.pause().stop().destroy();
    }

    /** Opens the settings, clicks the given checkboxes and closes them again. */
    private static void clickInSettings(int... checkboxIds) {
        ActivityController<SettingsActivity> settings = open(SettingsActivity.class);
        // Each click toggles its box once; passing an id twice would leave that box unchanged.
        for (int id : checkboxIds) {
            settings.get().findViewById(id).performClick();
        }
        close(settings);
    }

    private static void assertChecked(boolean saveInput, boolean openKeyboard) {
        ActivityController<SettingsActivity> settings = open(SettingsActivity.class);
        assertEquals(saveInput, ((CheckBox) settings.get().findViewById(R.id.save_input_checkbox)).isChecked());
        assertEquals(openKeyboard, ((CheckBox) settings.get().findViewById(R.id.open_keyboard_automatically_checkbox)).isChecked());
        close(settings);
    }

    private static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void checkboxesKeepTheirStateAcrossNewSettingsScreens() {
        // Both boxes start checked.
        assertChecked(true, true);
        // One click each turns both off on a fresh screen; the next round turns them back on.
        clickInSettings(R.id.save_input_checkbox, R.id.open_keyboard_automatically_checkbox);
        assertChecked(false, false);
        clickInSettings(R.id.save_input_checkbox, R.id.open_keyboard_automatically_checkbox);
        assertChecked(true, true);
    }

    @Test
    public void saveInputDecidesWhetherTheCalculatorReopensWithTheEnteredValues() {
        ActivityController<MainActivity> main = open(MainActivity.class);
        ((EditText) main.get().findViewById(R.id.edittext_age)).setText("10");
        ((EditText) main.get().findViewById(R.id.edittext_height_cm)).setText("200");
        // The third field was never set yet shows 20, which is 10 % of 200.
        assertEquals("20", text(main.get(), R.id.edittext_weight_kglb));
        close(main);

        // With save-input now off, a fresh calculator opens with empty fields.
        clickInSettings(R.id.save_input_checkbox);
        main = open(MainActivity.class);
        assertEquals("", text(main.get(), R.id.edittext_age));
        assertEquals("", text(main.get(), R.id.edittext_height_cm));
        close(main);

        // Turning it back on restores 10, 200 and 20, so the values typed before it was turned off
        // were kept.
        clickInSettings(R.id.save_input_checkbox);
        main = open(MainActivity.class);
        assertEquals("10", text(main.get(), R.id.edittext_age));
        assertEquals("200", text(main.get(), R.id.edittext_height_cm));
        assertEquals("20", text(main.get(), R.id.edittext_weight_kglb));
        close(main);
    }

    @Test
    public void shareLikeFollowAndPlusButtonsStartTheirIntents() {
        ActivityController<SettingsActivity> controller = open(SettingsActivity.class);
        SettingsActivity activity = controller.get();

        activity.findViewById(R.id.shareButton).performClick();
        // Each click starts one activity, and getNextStartedActivity returns them oldest first.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Percentage Calculator: https://play.google.com/"));

        activity.findViewById(R.id.likeButton).performClick();
        Intent like = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, like.getAction());
        assertEquals("fb://page/100000000000001", like.getDataString());

        activity.findViewById(R.id.followButton).performClick();
        Intent follow = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, follow.getAction());
        assertEquals("twitter://user?user_id=1000000001", follow.getDataString());

        activity.findViewById(R.id.plusButton).performClick();
        Intent plus = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, plus.getAction());
        // The last button names an explicit package and class rather than leaving resolution to
        // the system.
        assertEquals("com.google.android.apps.plus", plus.getComponent().getPackageName());
        assertEquals("com.google.android.apps.plus.phone.UrlGatewayActivity", plus.getComponent().getClassName());
        assertEquals("100000000000000000001", plus.getStringExtra("customAppUri"));

        // Null here proves the four clicks started exactly four activities.
        assertNull(shadowOf(activity).getNextStartedActivity());
        close(controller);
    }
}
