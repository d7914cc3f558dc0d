/*
 * Hosts SettingsFragment: it inflates a layout holding a fragment container and adds the fragment
 * only on first creation.
 */
package com.ixnonor.crafts.fragment.settings;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import love.learn.sex.app.R;

public class SettingsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // Load the SettingsFragment. A recreated activity keeps the fragment the system restored.
        if (savedInstanceState == null) {
            SettingsFragment settingsFragment = new SettingsFragment();
            // replace rather than add clears whatever the container already holds before the new
            // fragment goes in.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container_settings, settingsFragment)
                    .commit();
        }
    }
}
