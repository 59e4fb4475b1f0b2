package com.dranodor.percentagecalculator.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.b_2;
import android.support.v7.widget.Toolbar;

import com.dranodor.percentagecalculator.AppPreferences;
import com.dranodor.percentagecalculator.R;
import com.dranodor.percentagecalculator.fragments.SettingsFragment;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SettingsActivity extends b_2 {

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        AppPreferences.initialize(this);

        toolbar = (Toolbar) findViewById(R.id.app_bar);
        a(toolbar);
        a().b(true);
        a().a(true);
        a().a(getResources().getString(R.string.settings));

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new SettingsFragment()).commit();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

}
