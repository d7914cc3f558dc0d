/*
 * Checks that FavoriteActivity lists favorites stored through ApiHelper in a two-column grid,
 * routes a tap to SecondMainActivity with the right extras, and shows its empty layout when
 * nothing is stored. save writes each item into the favorites store before the activity is built,
 * so the activity finds them during setup.
 */
package com.ixnonor.crafts.fragment.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.crafts.others.FavoriteItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import id.ApiHelper;
import love.learn.sex.app.R;

@RunWith(RobolectricTestRunner.class)
public class FavoriteTest {
    /**
     * Builds a FavoriteItem with a fixed channel and an image URL made from the code, then stores
     * it through ApiHelper's favorites; the two null arguments are passed as they stand.
     */
    static void save(String code, String title) {
        FavoriteItem item = new FavoriteItem();
        item.setCode(code);
        item.setTitle(title);
        item.setChannel("Channel");
        item.setImageUrl("https://content.example/img/" + code + "/hqdefault.jpg");
        new ApiHelper(RuntimeEnvironment.getApplication(), null, null).favorites.addFavorite(item);
    }

    @Test
    public void listsSavedVideosAndATapPlaysOne() {
        save("abc", "First");
        // The activity splits this code: a tap on it gives code "xyz", category "fun" and the
        // shorts flag, while the plain code "abc" gives the player flag instead.
        save("xyz_shortsVideo_fun", "Second");
        FavoriteActivity a = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = a.findViewById(R.id.favoriteRecyclerView);
        assertEquals(View.GONE, a.findViewById(R.id.noDataLayout).getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());

        // Children 0 and 1 follow the save order, First then Second.
        list.getChildAt(0).performClick();
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals("com.ixnonor.crafts.activity.SecondMainActivity", play.getComponent().getClassName());
        assertTrue(play.getBooleanExtra("playerfragment", false));
        assertEquals("abc", play.getStringExtra("code"));

        list.getChildAt(1).performClick();
        play = shadowOf(a).getNextStartedActivity();
        assertTrue(play.getBooleanExtra("playerShortsFavfragment", false));
        assertEquals("xyz", play.getStringExtra("code"));
        assertEquals("fun", play.getStringExtra("category"));
    }

    @Test
    public void noFavoritesShowsTheEmptyState() {
        // Nothing is saved in this test, so the empty-state layout is visible and the list is
        // gone.
        FavoriteActivity a = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.noDataLayout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.favoriteRecyclerView).getVisibility());
    }
}
