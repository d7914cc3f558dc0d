/*
 * Walks the two-page tracing intro. Next and Previous switch the heading between Tripod and
 * Canvas, and the Next button reads Start on the second page. Going back and forth leaves
 * TracingInfoPageShown unset. Only pressing Start sets the flag, opens DrawingImageListActivity
 * and finishes the intro.
 */
package com.ixnonor.crafts.drawing_overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import love.learn.sex.app.R;

@RunWith(RobolectricTestRunner.class)
public class TracingInfoActivityTest {

    @Test
    public void twoPagesThenTheImageListAndTheFlag() {
        TracingInfoActivity activity = Robolectric.buildActivity(TracingInfoActivity.class).setup().get();
        Button next = activity.findViewById(R.id.nextButton);
        Button previous = activity.findViewById(R.id.previousButton);
        TextView heading = activity.findViewById(R.id.headingTextView);
        SharedPreferences preferences = activity.getSharedPreferences(activity.getPackageName(), 0);
        assertEquals("Tripod", heading.getText().toString());
        // On the first page the previous button is hidden but still takes up its space.
        assertEquals(View.INVISIBLE, previous.getVisibility());

        next.performClick();
        assertEquals("Canvas", heading.getText().toString());
        assertEquals("Start", next.getText().toString());
        // The second page also shows its own selection layout.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.secondSelectLayout).getVisibility());

        previous.performClick();
        assertEquals("Tripod", heading.getText().toString());
        assertEquals("Next", next.getText().toString());
        assertEquals(View.INVISIBLE, previous.getVisibility());
        assertFalse(preferences.getBoolean("TracingInfoPageShown", false));

        next.performClick();
        // The second press is Start on the last page.
        next.performClick();
        assertTrue(preferences.getBoolean("TracingInfoPageShown", false));
        assertEquals(DrawingImageListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
