/*
 * Robolectric tests for the workout-finish screen, which each start it with pack_name "Walk".
 * Setup first clears FileProvider's static root cache, makes every shadow media source 300 ms
 * long, and seeds the app's default-named preferences with a finish history, the clicked day, a
 * total workout time and a MET sum. The tests then check the rewritten history and labels, check
 * that both MediaPlayers reach END after the screen is destroyed, and follow the share and done
 * buttons to the intents they start.
 */
package com.ixnonor.crafts.exercise_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.ixnonor.crafts.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.Map;

import love.learn.sex.app.R;

@RunWith(RobolectricTestRunner.class)
public class ExerciseFinishActivityTest {
    SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps each authority's roots in a static cache, made in an earlier test's folders
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The cache is a private static field, so it is read reflectively with access checks
        // turned off.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // MediaInfo(300, 0) gives every data source a 300 ms duration and no preparation delay, so
        // the players can prepare and play at once.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(300, 0));
        Context ctx = RuntimeEnvironment.getApplication();
        prefs = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);
        // The history holds Walk on day 1 and Yoga on day 3, and dateClicked 9 is the day that
        // finishing Walk should record.
        prefs.edit().putString("finishedData", "[{\"finishCatName\":\"Walk\",\"finishDay\":1},{\"finishCatName\":\"Yoga\",\"finishDay\":3}]")
                .putInt("dateClicked", 9).putLong("totalWorkoutTime", 135).putFloat("metValueSum", 12.5f).apply();
    }

    ExerciseFinishActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExerciseFinishActivity.class).putExtra("pack_name", "Walk");
        return Robolectric.buildActivity(ExerciseFinishActivity.class, intent).setup().get();
    }

    String text(ExerciseFinishActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void recordsTheDayAndTicksTheWeek() {
        ExerciseFinishActivity activity = start();
        // Walk's old day-1 entry is removed and a new Walk entry for day 9 is appended after Yoga.
        assertEquals("[{\"finishCatName\":\"Yoga\",\"finishDay\":3},{\"finishCatName\":\"Walk\",\"finishDay\":9}]", prefs.getString("finishedData", ""));
        assertEquals("Walk week 2", text(activity, R.id.textViewPack));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.dayTwoTick).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.dayTwoText).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.dayThreeTick).getVisibility());
        // The stored time 135 is expected to appear as "2" next to the "Min total" label, and the
        // MET sum 12.5 as "13" calories.
        assertEquals("2", text(activity, R.id.totalWorkoutTime));
        assertEquals("Min total", text(activity, R.id.minTotal));
        assertEquals("13", text(activity, R.id.caloriesBurned));
    }

    @Test
    public void leavingTheScreenReleasesItsSounds() {
        ActivityController<ExerciseFinishActivity> controller = Robolectric.buildActivity(ExerciseFinishActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ExerciseFinishActivity.class).putExtra("pack_name", "Walk")).setup();
        // The players are read from package-visible fields of the activity before it is torn down,
        // so their state can be checked afterwards.
        MediaPlayer applause = controller.get().applausePlayer, closing = controller.get().player;
        assertTrue(applause.isPlaying());
        // Takes the activity through its full teardown order, so that whichever callback releases
        // the players has run.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(applause).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(closing).getState());
    }

    @Test
    public void shareSendsTheScreenImageThroughTheFileProvider() {
        ExerciseFinishActivity activity = start();
        // the app's own external cache needs no storage permission
        activity.findViewById(R.id.shareCardView).performClick();
        // A null last permission request shows that sharing asked for no runtime permission.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        // Sharing starts a chooser whose EXTRA_INTENT is the actual SEND intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // The image goes out as a content URI from the app's FileProvider authority rather than as
        // a file path.
        assertEquals("love.learn.sex.app.my.package.name.provider", uri.getAuthority());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=love.learn.sex.app"));
        activity.findViewById(R.id.doneCardView).performClick();
        // Done starts MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
