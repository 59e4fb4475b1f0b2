/*
 * Shows the help screen, whose button opens an email chooser with the recipient and subject
 * already filled in. The subject is built from the app name and feedback strings. Each time the
 * screen resumes, it records itself as the current fragment in AppData and Crashlytics, asks the
 * host to set the title, and sends an analytics screen view. The host activity is stored in
 * onAttach, which runs before onResume uses it.
 */
package com.dranodor.percentagecalculator.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dranodor.percentagecalculator.GlobalState;
import com.dranodor.percentagecalculator.R;
import com.dranodor.percentagecalculator.models.AppData;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class HelpFragment extends Fragment {

    private Button emailButton;
    public HelpFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();

        // Passing false for attachToRoot leaves adding the view to the container to the fragment
        // manager; attaching here would add it twice.
        final View view = layoutInflater.inflate(R.layout.fragment_help, container, false);

        emailButton = (Button) view.findViewById(R.id.sendEmail);
        emailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type limits the chooser to apps that handle email messages.
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@feedback.example"});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " - " + getString(R.string.send_feedback));
                emailIntent.putExtra(Intent.EXTRA_TEXT, "");

                try{
                    // If no installed app accepts the intent, the exception is logged to
                    // Crashlytics instead of crashing on the tap.
                    startActivity(Intent.createChooser(emailIntent, "E-Mail..."));

                } catch (ActivityNotFoundException anf) {

                    Crashlytics.logException(anf);
                }

            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        AppData.setCurrentFragment("HelpFragment");
        // Lets crash reports show which screen was open.
        Crashlytics.setString("current_fragment", "HelpFragment");
        // The listener is non-null here because onAttach always runs before onResume.
        listener.setScreenTitle(AppData.getScreenTitle());

        Tracker t = ((GlobalState) getActivity().getApplication()).getTracker(GlobalState.TrackerName.APP_TRACKER);
        // set the screen name on the tracker before sending the app view hit
        // The screen name must be put on the tracker before send, otherwise the hit is recorded
        // under the previous screen.
        t.set("&cd", "HelpFragment");
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    private FragmentListener listener;

    public interface FragmentListener {
        void setScreenTitle(String title);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the host does not implement FragmentListener, the cast fails and the fragment
            // fails at attach time rather than later.
            listener = (FragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

}
