/*
 * Opens the lesson-finish screen with counters seeded in shared preferences. It then checks the
 * three text fields, the stream URI of the share chooser and the done button's return to
 * MainActivity. Static FileProvider state and media playback are prepared first so the screen can
 * start and share under Robolectric.
 */
package com.ixnonor.crafts.diet_list;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.ixnonor.crafts.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.Map;

import love.learn.sex.app.R;

@RunWith(RobolectricTestRunner.class)
public class LessonFinishActivityTest {
    @Test
    public void showsTheCountersSharesAndReturnsHome() throws Exception {
        // FileProvider keeps each authority's roots in a static cache, made in an earlier test's folders
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The field is private and static, so access must be enabled and the map read with a null
        // receiver.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // Every data source gets media info of 300 ms with no preparation delay, so a
        // ShadowMediaPlayer given any source can prepare instead of failing on an unknown one.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(300, 0));
        Context ctx = RuntimeEnvironment.getApplication();
        ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE).edit()
                .putInt("lessonsCount", 4).putInt("chaptersCount", 2).putString("currentPlanName", "Talking Openly").apply();
        LessonFinishActivity activity = Robolectric.buildActivity(LessonFinishActivity.class).setup().get();
        assertEquals("Talking Openly", ((TextView) activity.findViewById(R.id.textViewLesson)).getText().toString());
        // lessonsCount is shown in totalWorkoutTime and chaptersCount in caloriesBurned, each as
        // plain text.
        assertEquals("4", ((TextView) activity.findViewById(R.id.totalWorkoutTime)).getText().toString());
        assertEquals("2", ((TextView) activity.findViewById(R.id.caloriesBurned)).getText().toString());

        activity.findViewById(R.id.shareCardView).performClick();
        // Sharing starts a chooser; the share intent is wrapped in its EXTRA_INTENT and carries
        // the file URI as EXTRA_STREAM.
        Uri uri = shadowOf(activity).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        // The authority is the application id followed by a provider suffix.
        assertEquals("love.learn.sex.app.my.package.name.provider", uri.getAuthority());

        activity.findViewById(R.id.doneCardView).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The extra's value is its own key string.
        assertEquals("fromLessonFinish", home.getStringExtra("fromLessonFinish"));
    }
}
