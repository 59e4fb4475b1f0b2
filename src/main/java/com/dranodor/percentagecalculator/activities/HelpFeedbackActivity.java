/*
 * Shows a help screen that starts with a rating fragment and, once a RatingEvent arrives over the
 * default EventBus, adds a feedback fragment to the same container. The activity receives events
 * only between onStart and onStop. It wraps its base context with Calligraphy and initializes
 * AppPreferences before building its toolbar.
 */
package com.dranodor.percentagecalculator.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.dranodor.percentagecalculator.AppPreferences;
import com.dranodor.percentagecalculator.R;
import com.dranodor.percentagecalculator.events.RatingEvent;
import com.dranodor.percentagecalculator.fragments.FeedbackFragment;
import com.dranodor.percentagecalculator.fragments.RatingFragment;

import de.greenrobot.event.EventBus;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class HelpFeedbackActivity extends AppCompatActivity {

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_helpfeedback);

        AppPreferences.initialize(this);

        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.hs__help_header));

        // After recreation the FragmentManager restores the fragments itself, so adding only on a
        // fresh start keeps a second RatingFragment from stacking in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new RatingFragment()).commit();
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

    /**
     * EventBus calls this on the main thread; the FeedbackFragment is added over the
     * RatingFragment, not in place of it.
     */
    public void onEventMainThread(RatingEvent dummy) {
        getSupportFragmentManager().beginTransaction().add(R.id.container, new FeedbackFragment()).commit();
    }

}
