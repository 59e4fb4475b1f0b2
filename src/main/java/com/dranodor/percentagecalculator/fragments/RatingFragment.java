/*
 * Asks the user how they feel about the app and records the answer. Creating the view marks the
 * prompt as shown. Each of three buttons stores a rating string in AppPreferences and then posts a
 * RatingEvent, while the cancel button returns to MainActivity without storing any rating.
 */
package com.dranodor.percentagecalculator.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dranodor.percentagecalculator.AppPreferences;
import com.dranodor.percentagecalculator.MainActivity;
import com.dranodor.percentagecalculator.R;
import com.dranodor.percentagecalculator.events.RatingEvent;
import com.crashlytics.android.Crashlytics;

import de.greenrobot.event.EventBus;

public class RatingFragment extends Fragment {

    private Button happyButton;
    private Button confusedButton;
    private Button unhappyButton;
    private Button cancelButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_rating, container, false);

        // Marked as shown as soon as the view is built, so canceling still counts as having seen
        // the prompt.
        AppPreferences.setAppRatingShown(true);

        happyButton = (Button) rootView.findViewById(R.id.happyButton);
        confusedButton = (Button) rootView.findViewById(R.id.confusedButton);
        unhappyButton = (Button) rootView.findViewById(R.id.unhappyButton);
        cancelButton = (Button) rootView.findViewById(R.id.cancelButton);

        happyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The rating is saved before the event is posted, so any subscriber that reads
                // AppPreferences on the event sees the new value; these strings are the ones
                // FeedbackFragment compares against.
                AppPreferences.setAppRating("happy");
                EventBus.getDefault().post(new RatingEvent());
            }
        });

        confusedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppPreferences.setAppRating("confused");
                EventBus.getDefault().post(new RatingEvent());
            }
        });

        unhappyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppPreferences.setAppRating("unhappy");
                EventBus.getDefault().post(new RatingEvent());
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens MainActivity and leaves any earlier rating as it was.
                Intent intent = new Intent(getActivity(), MainActivity.class);
                startActivity(intent);
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Crashlytics.setString("current_fragment", "RatingFragment");
    }
}
