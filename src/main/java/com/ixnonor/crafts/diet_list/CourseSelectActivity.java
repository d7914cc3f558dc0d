/*
 * Hosts a new DietListFragment in fragment_container, replacing whatever the container already
 * holds, through one transaction committed on each onCreate.
 */
package com.ixnonor.crafts.diet_list;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import love.learn.sex.app.R;

public class CourseSelectActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_select);
        DietListFragment dietListFragment = new DietListFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, dietListFragment).commit();
    }
}
