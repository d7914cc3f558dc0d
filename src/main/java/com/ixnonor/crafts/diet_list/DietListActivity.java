/*
 * Places a new DietListFragment into fragment_container_diet on each onCreate; because replace is
 * used, a fragment restored after recreation is swapped out instead of a second one being stacked
 * on it.
 */
package com.ixnonor.crafts.diet_list;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import love.learn.sex.app.R;

public class DietListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diet_list); // This activity contains the fragment container

        DietListFragment dietListFragment = new DietListFragment();

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container_diet, dietListFragment)
                .commit();
    }
}
