/*
 * Launches the pack list screen with a two-exercise pack and checks that the collapsing toolbar
 * title is the pack name, that the list holds both exercises in order, and that the start button
 * is hidden for this non-premium launch.
 */
package com.ixnonor.crafts.keto.you;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import love.learn.sex.app.R;
import model.ExercisePack;

@RunWith(RobolectricTestRunner.class)
public class PackListActivityTest {
    @Test
    public void showsThePlanTitleAndItsExercises() {
        // The pack travels as the "pack_extra" extra, and "itemPremium" is passed as the string
        // "false", not as a boolean.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PackListActivity.class)
                .putExtra("pack_extra", new ExercisePack("Closeness Week", null, new ArrayList<>(Arrays.asList("Eye contact minute", "Shared walk"))))
                .putExtra("itemPremium", "false");
        PackListActivity activity = Robolectric.buildActivity(PackListActivity.class, intent).setup().get();
        assertEquals("Closeness Week", ((CollapsingToolbarLayout) activity.findViewById(R.id.collapsing_toolbar)).getTitle().toString());
        RecyclerView rv = activity.findViewById(R.id.exercisesRecyclerView);
        // The RecyclerView creates view holders only after measure and layout; without these two
        // calls findViewHolderForAdapterPosition(1) returns null.
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 2000);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("Shared walk", ((android.widget.TextView) rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.exerciseName)).getText().toString());
        // With itemPremium set to "false", the start button is expected to be GONE, not just
        // INVISIBLE.
        assertEquals(View.GONE, activity.findViewById(R.id.startButton).getVisibility());
    }
}
