/*
 * Exercises the anime image generator. An empty prompt is refused, then two generate-and-save
 * rounds each store one more favorite, and the favorites screen opened from the generator's intent
 * lists them. generateAndSave waits for the asynchronous generation by polling the save button.
 * assertFavorites builds a new favorites activity from the same intent each time and checks the
 * item count, the grid columns and the background, which loads asynchronously.
 */
package com.ixnonor.crafts.animegenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.crafts.animegenerator.favorite.AnimeFavoriteActivity;

import java.io.File;
import java.time.Duration;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import love.learn.sex.app.R;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AnimeGeneratorActivityTest {
    private StubServer server;
    /**
     * Shared by the test and generateAndSave, which both act on the same generator screen.
     */
    private AnimeGeneratorActivity activity;

    @Before
    public void start() throws Exception {
        server = StubServer.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void generatesSavesAndListsFavorites() throws Exception {
        activity = Robolectric.buildActivity(AnimeGeneratorActivity.class).setup().get();
        EditText prompt = activity.findViewById(R.id.promptEditText);
        activity.findViewById(R.id.generateButton).performClick();
        // Clicking generate with an empty prompt only sets an error on the prompt field.
        assertNotNull(prompt.getError());

        prompt.setText("a girl with a red umbrella");
        generateAndSave();
        // Favorites are kept in the app's shared preferences as a JSON array of file paths, and
        // the first saved file must not be empty.
        JSONArray saved = new JSONArray(activity.getSharedPreferences(activity.getPackageName(), 0).getString("animeImageFavorites", "[]"));
        assertEquals(1, saved.length());
        assertTrue(new File(saved.getString(0)).length() > 0);
        activity.findViewById(R.id.favoritesButton).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        // With one favorite the grid uses one column; after the second save, both the count and
        // the columns are 2.
        assertFavorites(open, 1, 1);

        generateAndSave();
        // The same intent opens a freshly built favorites screen, so its count reflects both
        // saves.
        assertFavorites(open, 2, 2);
    }

    private void generateAndSave() throws InterruptedException {
        Button save = activity.findViewById(R.id.saveButton);
        activity.findViewById(R.id.generateButton).performClick();
        // Generation finishes off the main thread, and the save button turns enabled once an image
        // is shown. The loop therefore sleeps 20 ms and advances the main looper by 50 ms, for up
        // to 200 rounds.
        for (int i = 0; i < 200 && !save.isEnabled(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertNotNull(((ImageView) activity.findViewById(R.id.generatedImageView)).getDrawable());
        save.performClick();
        // Saving disables the button, so the same image cannot be saved twice.
        assertFalse(save.isEnabled());
    }

    private static void assertFavorites(Intent open, int count, int columns) throws InterruptedException {
        AnimeFavoriteActivity favorites = Robolectric.buildActivity(AnimeFavoriteActivity.class, open).setup().get();
        RecyclerView list = favorites.findViewById(R.id.recyclerView);
        assertEquals(count, list.getAdapter().getItemCount());
        assertEquals(columns, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        ImageView background = favorites.findViewById(R.id.bgImageView);
        // The background image also loads asynchronously and is polled for at most 100 rounds.
        for (int i = 0; i < 100 && background.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertNotNull(background.getDrawable());
    }
}
