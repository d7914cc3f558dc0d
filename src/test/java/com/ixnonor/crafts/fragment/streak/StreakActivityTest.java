/*
 * Checks that StreakActivity reads the "VideoStreakCount" integer from the app's default shared
 * preferences and shows it as a day-streak label, so 12 becomes "12-day streak".
 */
package com.ixnonor.crafts.fragment.streak;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import love.learn.sex.app.R;

@RunWith(RobolectricTestRunner.class)
public class StreakActivityTest {
    @Test
    public void showsTheVideoStreakTheAppKeeps() {
        Context context = RuntimeEnvironment.getApplication();
        // apply updates the in-memory preferences at once, so the count is there when the activity
        // is built on the next line.
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putInt("VideoStreakCount", 12).apply();
        StreakActivity activity = Robolectric.buildActivity(StreakActivity.class).setup().get();
        assertEquals("12-day streak", ((TextView) activity.findViewById(R.id.streakCountText)).getText().toString());
    }
}
