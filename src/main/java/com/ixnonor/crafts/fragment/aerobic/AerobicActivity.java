/*
 * Shows the aerobics screen by inflating its layout and placing a new AerobicsFragment in the
 * fragment container.
 */
package com.ixnonor.crafts.fragment.aerobic;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import love.learn.sex.app.R;

public class AerobicActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aerobic);

        // Using replace rather than add means any fragment already in the container, such as one
        // restored after recreation, is swapped out for this new instance.
        AerobicsFragment aerobicsFragment = new AerobicsFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, aerobicsFragment)
                .commit();
    }
}
