/*
 * Hosts the streak screen: it inflates the streak layout, then puts a new StreakFragment into that
 * layout's container in a single fragment transaction, so the activity holds no state of its own.
 */
package com.ixnonor.crafts.fragment.streak;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import love.learn.sex.app.R;
import streak.StreakFragment;

public final class StreakActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_streak);

        StreakFragment streakFragment = new StreakFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container_streak, streakFragment)
                .commit();
    }
}
