/*
 * Opens the help screen, taps one of three rating buttons and inspects the FeedbackFragment that
 * ends up in the container. rate sets the shared controller that clickAndTakeIntent and close then
 * use. Each screen must therefore be rated before its buttons are clicked, and closed before the
 * next rating opens a new one. The checks cover which texts and buttons each rating shows and
 * which intent each feedback button starts.
 */
package com.dranodor.percentagecalculator.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dranodor.percentagecalculator.MainActivity;
import com.dranodor.percentagecalculator.R;
import com.dranodor.percentagecalculator.fragments.FeedbackFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HelpFeedbackActivityTest {

    /**
     * The rating arrays run in parallel: index 0 is happy, 1 confused, 2 unhappy.
     */
    private static final int[] RATING_BUTTONS = {R.id.happyButton, R.id.confusedButton, R.id.unhappyButton};
    private static final int[] RATING_TEXTS = {R.id.textViewRating1, R.id.textViewRating2, R.id.textViewRating3};
    // rate, help, contact shown for happy, confused, unhappy
    private static final boolean[][] SHOWN_BUTTONS = {{true, false, true}, {false, true, true}, {false, false, true}};
    /**
     * Gives the column order used by each SHOWN_BUTTONS row.
     */
    private static final int[] FEEDBACK_BUTTONS = {R.id.rateButton, R.id.helpButton, R.id.contactButton};

    /**
     * Replaced on each rate call, so close only ends the most recent screen.
     */
    private ActivityController<HelpFeedbackActivity> controller;

    /** Starts the help screen, taps a rating and returns the feedback view that the rating adds. */
    private View rate(int ratingButton) {
        controller = Robolectric.buildActivity(HelpFeedbackActivity.class).setup();
        // Idling after setup and again after the click lets the fragment transaction commit before
        // the container is searched.
        shadowOf(Looper.getMainLooper()).idle();
        controller.get().findViewById(ratingButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Object feedback = controller.get().getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(feedback instanceof FeedbackFragment);
        return ((FeedbackFragment) feedback).getView();
    }

    private Intent clickAndTakeIntent(View view, int id) {
        view.findViewById(id).performClick();
        // Takes the oldest started activity not yet taken; this is null if the click started none.
        return shadowOf(controller.get()).getNextStartedActivity();
    }

    private void close() {
        controller.pause().stop().destroy();
    }

    @Test
    public void eachRatingShowsItsTextAndButtons() {
        for (int rating = 0; rating < 3; rating++) {
            View feedback = rate(RATING_BUTTONS[rating]);
            for (int i = 0; i < 3; i++) {
                // For rating 1 (confused) only textViewRating2 is visible, and the help and
                // contact buttons are shown while rate is gone.
                assertEquals("rating " + rating + " text " + i, i == rating ? View.VISIBLE : View.GONE,
                        feedback.findViewById(RATING_TEXTS[i]).getVisibility());
                assertEquals("rating " + rating + " button " + i, SHOWN_BUTTONS[rating][i] ? View.VISIBLE : View.GONE,
                        feedback.findViewById(FEEDBACK_BUTTONS[i]).getVisibility());
            }
            // Ends this screen before the loop opens the next one, since the field holds only one
            // controller.
            close();
        }
    }

    @Test
    public void feedbackButtonsStartTheirIntents() {
        View feedback = rate(R.id.happyButton);
        Intent store = clickAndTakeIntent(feedback, R.id.rateButton);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.dranodor.percentagecalculator", store.getDataString());

        Intent chooser = clickAndTakeIntent(feedback, R.id.contactButton);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mail intent travels inside the chooser as its EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertEquals("contact@feedback.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // Exactly one recipient, checked after its first entry has been read.
        assertEquals(1, mail.getStringArrayExtra(Intent.EXTRA_EMAIL).length);

        // Cancel leads back to MainActivity.
        Intent main = clickAndTakeIntent(feedback, R.id.cancelButton);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        close();

        // The help button is visible only for the confused rating, so it needs a second screen.
        feedback = rate(R.id.confusedButton);
        Intent help = clickAndTakeIntent(feedback, R.id.helpButton);
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals("http://support.example/faq/?p=android", help.getDataString());
        close();
    }
}
