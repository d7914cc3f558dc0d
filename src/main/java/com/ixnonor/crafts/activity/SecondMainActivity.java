/*
 * Hosts one fragment, chosen by boolean extras of the starting intent. The extras are checked in a
 * fixed order (article, search, video list, player), so when several are true the first one wins.
 * It sets up its own ApiHelper first and copies the extras each fragment needs into that
 * fragment's arguments. When no flag matches, the container stays empty.
 */
package com.ixnonor.crafts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.fragment.ArticleSlidingFragment;
import com.ixnonor.crafts.fragment.SearchFragment;
import com.ixnonor.crafts.fragment.video.VideoListFragment;
import com.ixnonor.crafts.fragment.video.VideoPlayerFragment;

import id.ApiHelper;

import love.learn.sex.app.R;

/**
 * The second host. A boolean extra picks what it shows: `articlefragment` (with `id`),
 * `searchFragment`, `videofragment` (with `code`, `name`, `tag`), or `playerfragment` and
 * `playerShortsFavfragment` (with `code`, `title`, `channel`, and `category` for the latter).
 */
public class SecondMainActivity extends AppCompatActivity {

    /**
     * Created in onCreate; it stays as created even if initialize throws, or null if construction
     * throws.
     */
    public ApiHelper apiHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_main);

        try {
            // The same FirebaseAnalytics instance is passed for both analytics parameters.
            apiHelper = new ApiHelper(this, FirebaseAnalytics.getInstance(this), FirebaseAnalytics.getInstance(this));
            apiHelper.initialize();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The fragment is restored by the fragment manager on recreation.
        if (savedInstanceState != null) {
            // Without this return, recreation would build a fresh fragment from the intent and
            // replace the restored one, losing its state.
            return;
        }
        try {
            Intent intent = getIntent();
            Fragment fragment = null;
            Bundle args = new Bundle();
            if (intent.getBooleanExtra("articlefragment", false)) {
                fragment = new ArticleSlidingFragment();
                args.putString("id", intent.getStringExtra("id"));
            } else if (intent.getBooleanExtra("searchFragment", false)) {
                fragment = new SearchFragment();
            } else if (intent.getBooleanExtra("videofragment", false)) {
                fragment = new VideoListFragment();
                args.putString("code", intent.getStringExtra("code"));
                args.putString("name", intent.getStringExtra("name"));
                // A missing tag extra becomes false.
                args.putBoolean("tag", intent.getBooleanExtra("tag", false));
            } else if (intent.getBooleanExtra("playerfragment", false) || intent.getBooleanExtra("playerShortsFavfragment", false)) {
                fragment = new VideoPlayerFragment();
                args.putString("code", intent.getStringExtra("code"));
                args.putString("title", intent.getStringExtra("title"));
                args.putString("channel", intent.getStringExtra("channel"));
                args.putString("category", intent.getStringExtra("category"));
            }
            Log.d("secondmain", "showing " + fragment);
            // Nothing is committed when no flag matched.
            if (fragment != null) {
                fragment.setArguments(args);
                getSupportFragmentManager().beginTransaction().replace(R.id.second_fragment_container, fragment).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
