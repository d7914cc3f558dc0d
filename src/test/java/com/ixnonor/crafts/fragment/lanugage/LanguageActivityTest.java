/*
 * Tests LanguageActivity end to end: it reads the language list stored under "appLanguages", lists
 * it with English checked, stores a tapped language's code under "languageset" and restarts the
 * app at SplashScreen, which then applies that language. The list comes from a stub data file read
 * relative to the working directory.
 */
package com.ixnonor.crafts.fragment.lanugage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;

import com.ixnonor.crafts.activity.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;

import love.learn.sex.app.R;

@RunWith(RobolectricTestRunner.class)
public class LanguageActivityTest {
    @Test
    public void listsServerLanguagesAndRestartsWithTheChoice() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);
        // What the language request answers (stored by MainActivity as "appLanguages").
        prefs.edit().putString("appLanguages", new String(Files.readAllBytes(
                Paths.get("stubs/data/content.example/languages/love.learn.sex.app")))).apply();

        // Building after the preference is written lets the activity list the five languages from
        // that file.
        LanguageActivity activity = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.languageList);
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("English", list.getAdapter().getItem(0));
        // With no choice stored yet, the first entry, English, starts checked.
        assertEquals(0, list.getCheckedItemPosition());
        assertEquals("Deutsch", list.getAdapter().getItem(1));

        // Picking position 1, Deutsch, stores "de", starts SplashScreen with
        // FLAG_ACTIVITY_CLEAR_TASK so the old task is dropped, and finishes this activity.
        shadowOf(list).performItemClick(1);
        assertEquals("de", prefs.getString("languageset", "en"));
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.ixnonor.crafts.activity.SplashScreen", restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(activity.isFinishing());

        // The app restarts at SplashScreen, which applies the stored language.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, restart).create().get();
        // Only create is run on the splash, which is enough for it to set the stored locale on its
        // resources' configuration.
        assertEquals("de", splash.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
