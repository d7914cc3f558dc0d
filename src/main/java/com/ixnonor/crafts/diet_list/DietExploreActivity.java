package com.ixnonor.crafts.diet_list;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import dietexplore.DietExploreFragment;

import love.learn.sex.app.R;

/**
 * Shell activity whose only job is to host the explore fragment.
 */
public class DietExploreActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This layout must contain fragment_container, or the transaction below cannot find a
        // place for the fragment.
        setContentView(R.layout.activity_diet_explore);

        // Create an instance of the DietExploreFragment
        DietExploreFragment dietExploreFragment = new DietExploreFragment();

        // Start a fragment transaction to show the fragment in the container
       getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, dietExploreFragment)
                .commit();
    }
}
