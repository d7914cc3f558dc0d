/*
 * A single Robolectric test of the search screen. It seeds MainActivity's static recentLinks list,
 * opens SecondMainActivity with the searchFragment extra, and types into the search box. After
 * each change it checks the adapter's row count and the no-results view, then taps the remaining
 * row and reads the intent that row starts.
 */
package com.ixnonor.crafts.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SecondMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import love.learn.sex.app.R;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {
    @Test
    public void typingNarrowsTheRecentLinksAndATapOpensOne() {
        // recentLinks is static and outlives a single test, so it is cleared before seeding.
        MainActivity.recentLinks.clear();
        MainActivity.recentLinks.add("https://app.example/category/salsa");
        MainActivity.recentLinks.add("https://app.example/article/12");
        MainActivity.recentLinks.add("https://app.example/category/Tango");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SecondMainActivity.class).putExtra("searchFragment", true);
        SecondMainActivity a = Robolectric.buildActivity(SecondMainActivity.class, intent).setup().get();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        EditText box = a.findViewById(R.id.search_box);
        assertEquals(3, list.getAdapter().getItemCount());
        box.setText("category");
        // "category" matches two of the three links.
        assertEquals(2, list.getAdapter().getItemCount());
        box.setText("zzz");
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.noresults).getVisibility());
        // "TANGO" still matches "Tango", so matching ignores case here, and a match hides the
        // no-results view.
        box.setText("TANGO");
        assertEquals(View.GONE, a.findViewById(R.id.noresults).getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        // Measuring with unspecified specs and laying out at 800×1200 makes the RecyclerView
        // create row views that can be clicked.
        list.measure(0, 0);
        list.layout(0, 0, 800, 1200);
        list.getChildAt(0).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // The tapped link reaches MainActivity as the "link" extra.
        assertEquals("https://app.example/category/Tango", open.getStringExtra("link"));
    }
}
