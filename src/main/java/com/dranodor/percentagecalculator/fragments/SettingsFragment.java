/*
 * Lets the user toggle two stored options and reach share and social pages. onCreateView binds the
 * views and saves each checkbox's state to AppPreferences whenever the user clicks it. It then
 * sets the boxes from the stored values. The four buttons launch outside apps; the social ones try
 * an app-specific link first and fall back to a web page, with each launch failure logged to
 * Crashlytics.
 */
package com.dranodor.percentagecalculator.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import com.dranodor.percentagecalculator.AppPreferences;
import com.dranodor.percentagecalculator.R;
import com.crashlytics.android.Crashlytics;

public class SettingsFragment extends Fragment {

    /* UI */
    CheckBox saveInputCheckBox;
    CheckBox openKeyboardCheckBox;
    private Button shareButton;
    private Button likeButton;
    private Button followButton;
    private Button plusButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_settings, container, false);

        saveInputCheckBox = (CheckBox) contentView.findViewById(R.id.save_input_checkbox);
        openKeyboardCheckBox = (CheckBox) contentView.findViewById(R.id.open_keyboard_automatically_checkbox);
        shareButton = (Button) contentView.findViewById(R.id.shareButton);
        likeButton = (Button) contentView.findViewById(R.id.likeButton);
        followButton = (Button) contentView.findViewById(R.id.followButton);
        plusButton = (Button) contentView.findViewById(R.id.plusButton);

        // checkbox listener
        saveInputCheckBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Save checked state
                AppPreferences.setRemember(saveInputCheckBox.isChecked());

            }
        });

        // checkbox listener
        openKeyboardCheckBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Save checked state
                AppPreferences.setOpenKeyboard(openKeyboardCheckBox.isChecked());

            }
        });

        // The click listeners are attached first, but setChecked does not fire an OnClickListener,
        // so showing the stored values here writes nothing back to AppPreferences.
        if (AppPreferences.getRemember()) {
            saveInputCheckBox.setChecked(true);
        } else {
            saveInputCheckBox.setChecked(false);
        }

        if (AppPreferences.getOpenKeyboard()) {
            openKeyboardCheckBox.setChecked(true);
        } else {
            openKeyboardCheckBox.setChecked(false);
        }

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    // Shares the app name and a store link as plain text; with no target app, the
                    // exception is only logged.
                    intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + ": https://play.google.com/store/apps/details?id=com.example.calculator");
                    intent.setType("text/plain");
                    startActivity(intent);
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
            }
        });

        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The app's own URI scheme is tried first; if it cannot be opened, the failure
                    // is logged and the web page is tried, and that failure is logged too, so the
                    // click may do nothing visible.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/100000000000001")));
                } catch (Exception e1) {
                    Crashlytics.logException(e1);
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/100000000000001")));
                    } catch (Exception e2) {
                        Crashlytics.logException(e2);
                    }
                }
            }
        });

        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Same two-step launch as the like button: app link, then web page, with each
                    // failure logged.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?user_id=1000000001")));
                } catch (Exception e1) {
                    Crashlytics.logException(e1);
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/user?user_id=1000000001")));
                    } catch (Exception e2) {
                        Crashlytics.logException(e2);
                    }
                }
            }
        });

        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // An explicit class name targets one app's activity directly, so if that app
                    // is missing, startActivity throws and the web page is opened instead.
                    Intent intent = new Intent(Intent.ACTION_VIEW).setClassName("com.google.android.apps.plus", "com.google.android.apps.plus.phone.UrlGatewayActivity");
                    intent.putExtra("customAppUri", "100000000000000000001");
                    startActivity(intent);
                } catch (Exception e1) {
                    Crashlytics.logException(e1);
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://plus.google.com/100000000000000000001/")));
                    } catch (Exception e2) {
                        Crashlytics.logException(e2);
                    }
                }
            }
        });

        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tags crash reports with this screen.
        Crashlytics.setString("current_fragment", "SettingsFragment");
    }
}
