/*
 * Shows one button whose label and click action depend on whether premium is active. Without
 * premium, the button shows the remove-ads price and posts a RemoveAdsEvent. With premium, it
 * posts a ManageRemoveAdsEvent. Whatever subscribes on the default EventBus carries out the
 * request.
 */
package com.dranodor.percentagecalculator.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dranodor.percentagecalculator.AppPreferences;
import com.dranodor.percentagecalculator.R;
import com.dranodor.percentagecalculator.events.ManageRemoveAdsEvent;
import com.dranodor.percentagecalculator.events.RemoveAdsEvent;
import com.crashlytics.android.Crashlytics;

import de.greenrobot.event.EventBus;

public class PremiumFragment extends Fragment {

    private Button premiumButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_premium, container, false);

        premiumButton = (Button) rootView.findViewById(R.id.buttonPremium);

        // The premium flag is read only here, so a change while this view is shown keeps the old
        // label and action until the view is rebuilt.
        if (!AppPreferences.getPremium()) {
            // The stored price is appended as is, after a colon.
            premiumButton.setText(getResources().getString(R.string.remove_ads) + ": " + AppPreferences.getRemoveAdsPrice());
            premiumButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new RemoveAdsEvent());
                }

            });
        } else {
            premiumButton.setText(getResources().getString(R.string.premium_active));
            premiumButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new ManageRemoveAdsEvent());
                }

            });
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tags crash reports with this screen.
        Crashlytics.setString("current_fragment", "PremiumFragment");
    }
}
