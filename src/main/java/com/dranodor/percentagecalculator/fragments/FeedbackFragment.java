/*
 * Shows follow-up actions that match the rating the user gave earlier, as stored in
 * AppPreferences. onCreateView looks up the buttons and messages and sets which ones are visible
 * from the stored rating string. It then wires each button to open the app's store page, open a
 * help page, write an email, or go back to the main screen. Failures to launch an outside app are
 * reported to Crashlytics and not shown to the user.
 */
package com.dranodor.percentagecalculator.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dranodor.percentagecalculator.AppPreferences;
import com.dranodor.percentagecalculator.MainActivity;
import com.dranodor.percentagecalculator.R;
import com.crashlytics.android.Crashlytics;

public class FeedbackFragment extends Fragment {

    private Button rateButton;
    private Button helpButton;
    private Button contactButton;
    private Button cancelButton;

    private TextView happyText;
    private TextView confusedText;
    private TextView unhappyText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_feedback, container, false);

        rateButton = (Button) rootView.findViewById(R.id.rateButton);
        helpButton = (Button) rootView.findViewById(R.id.helpButton);
        contactButton = (Button) rootView.findViewById(R.id.contactButton);
        cancelButton = (Button) rootView.findViewById(R.id.cancelButton);

        happyText = (TextView) rootView.findViewById(R.id.textViewRating1);
        confusedText = (TextView) rootView.findViewById(R.id.textViewRating2);
        unhappyText = (TextView) rootView.findViewById(R.id.textViewRating3);

        // The three rating checks are separate and compare against the strings RatingFragment
        // stores. The contact button shows in each case, the rate button only for happy and the
        // help button only for confused. A rating matching none of them leaves the layout's own
        // visibility, and the stored rating must not be null.
        if (AppPreferences.getAppRating().equals("happy")) {
            rateButton.setVisibility(View.VISIBLE);
            helpButton.setVisibility(View.GONE);
            contactButton.setVisibility(View.VISIBLE);

            happyText.setVisibility(View.VISIBLE);
            confusedText.setVisibility(View.GONE);
            unhappyText.setVisibility(View.GONE);
        }

        if (AppPreferences.getAppRating().equals("confused")) {
            rateButton.setVisibility(View.GONE);
            helpButton.setVisibility(View.VISIBLE);
            contactButton.setVisibility(View.VISIBLE);

            happyText.setVisibility(View.GONE);
            confusedText.setVisibility(View.VISIBLE);
            unhappyText.setVisibility(View.GONE);
        }

        if (AppPreferences.getAppRating().equals("unhappy")) {
            rateButton.setVisibility(View.GONE);
            helpButton.setVisibility(View.GONE);
            contactButton.setVisibility(View.VISIBLE);

            happyText.setVisibility(View.GONE);
            confusedText.setVisibility(View.GONE);
            unhappyText.setVisibility(View.VISIBLE);

        }

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The running app's package name serves as the store id.
                String link = getActivity().getPackageName();
                try {
                    // The market URI opens the store app; when no app handles it, the exception is
                    // logged and the same page is opened as a web address instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + link)));
                } catch (ActivityNotFoundException anfe) {
                    Crashlytics.logException(anfe);
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + link)));
                }
            }
        });

        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // If nothing can open the page, the click only logs the error.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://support.example/faq/?p=android")));
                } catch (ActivityNotFoundException anfe) {
                    Crashlytics.logException(anfe);
                }
            }
        });

        contactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type asks the chooser for apps that handle email; the subject
                // joins the app name and a help header string, and the body starts empty.
                intent.setType("message/rfc822");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@feedback.example"});
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " - " + getString(R.string.hs__help_header));
                intent.putExtra(Intent.EXTRA_TEXT, "");
                try {
                    // createChooser lets the user pick a mail app each time; with no matching app,
                    // the exception is logged and nothing opens.
                    startActivity(Intent.createChooser(intent, "Send mail..."));
                } catch (ActivityNotFoundException anfe) {
                    Crashlytics.logException(anfe);
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts MainActivity as a new activity instead of popping this fragment.
                Intent intent = new Intent(getActivity(), MainActivity.class);
                startActivity(intent);
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tags later crash reports with the screen that was showing.
        Crashlytics.setString("current_fragment", "FeedbackFragment");
    }
}
