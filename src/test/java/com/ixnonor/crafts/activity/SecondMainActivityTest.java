/*
 * Tests SecondMainActivity, which picks its screen from boolean extras: a video list for a
 * category or a tag search, a player, and a short player whose favorite button feeds
 * FavoriteActivity. The lists come from a StubServer started for each test. intent() builds the
 * extras from key/value pairs, and listOf() waits until rows are attached before the tests read
 * them with rowTitle().
 */
package com.ixnonor.crafts.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.crafts.fragment.favorite.FavoriteActivity;
import com.ixnonor.crafts.others.FavoriteItem;

import java.net.URLDecoder;
import java.time.Duration;

import love.learn.sex.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SecondMainActivityTest {

    StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reads the arguments as key/value pairs. A value of "true" becomes a boolean extra and any
     * other value a string, so ("code", "romance", "sliding", "true") gives a string code and a
     * boolean sliding. An odd count throws ArrayIndexOutOfBoundsException.
     */
    static Intent intent(String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SecondMainActivity.class);
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1].equals("true")) intent.putExtra(extras[i], true);
            else intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    /**
     * Polls up to 200 times, with a 20 ms real sleep and a 50 ms looper advance each time, until a
     * row is attached. The list is returned even if it is still empty.
     */
    static RecyclerView listOf(Activity activity, int id) throws InterruptedException {
        RecyclerView list = activity.findViewById(id);
        for (int i = 0; i < 200 && list.getChildCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return list;
    }

    /**
     * Reads the attached child at that index, not the adapter position; the two match only while
     * the list is scrolled to the top.
     */
    static String rowTitle(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.favoriteName)).getText().toString();
    }

    /**
     * Unlike the other helpers, this does not advance the looper after setup.
     */
    static SecondMainActivity open(Intent intent) {
        return Robolectric.buildActivity(SecondMainActivity.class, intent).setup().get();
    }

    @Test
    public void aCategoryListsItsVideosAndATapPlaysOne() throws Exception {
        SecondMainActivity activity = open(intent("videofragment", "true", "code", "romance", "name", "Romance", "sliding", "true"));
        RecyclerView list = listOf(activity, R.id.videoListRecyclerView);

        assertEquals("Romance", activity.getTitle().toString());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Date night ideas at home", rowTitle(list, 0));

        // Tapping the first card starts a new player intent, and opening that intent loads the
        // embed URL built from the video's code.
        list.getChildAt(0).findViewById(R.id.favoriteCardView).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertTrue(next.getBooleanExtra("playerfragment", false));
        SecondMainActivity player = open(next);
        assertEquals("https://www.youtube.com/embed/rm1DateNt01",
                shadowOf((WebView) player.findViewById(R.id.playerWebView)).getLastLoadedUrl());
        assertEquals("Date night ideas at home", ((TextView) player.findViewById(R.id.playerTitle)).getText().toString());
        assertEquals("Relationship Lab", ((TextView) player.findViewById(R.id.playerChannel)).getText().toString());
    }

    @Test
    public void aVideoLinkOpensThePlayer() {
        // The extras MainActivity's "/video/" branch sends for this link.
        FavoriteItem item = new FavoriteItem();
        // Takes the part after "/video/" and URL-decodes it, then lets setCodeFromUrl split it
        // into code, title and channel.
        item.setCodeFromUrl(URLDecoder.decode("https://app.example/video/wb1Stress01/Handling%20stress%20together/Heart%20Notes".split("/video/")[1]));
        SecondMainActivity player = open(intent("playerfragment", "true", "code", item.getCode(), "title", item.getTitle(), "channel", item.getChannel()));

        assertEquals("https://www.youtube.com/embed/wb1Stress01",
                shadowOf((WebView) player.findViewById(R.id.playerWebView)).getLastLoadedUrl());
        assertEquals("Handling stress together", ((TextView) player.findViewById(R.id.playerTitle)).getText().toString());
    }

    @Test
    public void aTagSearchListsTheVideosThatHoldTheText() throws Exception {
        // The code "Letter" is matched as text inside video titles, and exactly one stored video
        // holds it.
        Intent search = intent("videofragment", "true", "code", "Letter", "name", "Letter").putExtra("tag", true);
        RecyclerView list = listOf(open(search), R.id.videoListRecyclerView);

        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Writing a love letter", rowTitle(list, 0));
    }

    @Test
    public void theFavoriteButtonAddsTheVideoToFavoritesAndRemovesIt() throws Exception {
        // The short player gets a category as well as the video fields; the favorite stores it so
        // a tap can reopen the video as a short.
        SecondMainActivity player = open(intent("playerShortsFavfragment", "true", "category", "romance",
                "code", "rm2Letter02", "title", "Writing a love letter", "channel", "Heart Notes"));
        Button favorite = player.findViewById(R.id.playerFavoriteButton);
        assertEquals("Add to favorites", favorite.getText().toString());

        favorite.performClick();
        assertEquals("Remove from favorites", favorite.getText().toString());
        FavoriteActivity favorites = Robolectric.setupActivity(FavoriteActivity.class);
        RecyclerView list = listOf(favorites, R.id.favoriteRecyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Writing a love letter", rowTitle(list, 0));
        // A short is kept with its category, so the favorite opens it as a short again.
        list.getChildAt(0).findViewById(R.id.favoriteCardView).performClick();
        Intent next = shadowOf(favorites).getNextStartedActivity();
        assertEquals("rm2Letter02", next.getStringExtra("code"));
        assertEquals("romance", next.getStringExtra("category"));

        // A second tap removes the favorite, and with no favorites left the list is hidden as
        // GONE.
        favorite.performClick();
        assertEquals("Add to favorites", favorite.getText().toString());
        favorites = Robolectric.setupActivity(FavoriteActivity.class);
        assertEquals(View.GONE, favorites.findViewById(R.id.favoriteRecyclerView).getVisibility());
    }
}
