package com.ixnonor.crafts.fragment.settings;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import love.learn.sex.app.R;

/**
 * Hosts SettingsFragment in R.id.fragment_container_settings; the activity holds no settings logic
 * itself.
 */
public class SettingsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // Load the SettingsFragment
        SettingsFragment settingsFragment = new SettingsFragment();
        // Using replace rather than add keeps one fragment in the container even when the activity
        // is recreated and a restored fragment is already present.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container_settings, settingsFragment)
                .commit();
    }
}
