/*
 * Shows the community screen by placing a new CommunityFragment into the activity's container each
 * time onCreate runs.
 */
package com.ixnonor.crafts.fragment.community;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import love.learn.sex.app.R;

/**
 * Hosts CommunityFragment in R.id.fragment_container_community, as SettingsActivity hosts its
 * fragment.
 */
public class CommunityActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community);

        CommunityFragment communityFragment = new CommunityFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container_community, communityFragment)
                .commit();
    }
}
