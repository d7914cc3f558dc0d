/*
 * Hosts a single Favorite fragment in fragment_container_favs; replace drops any fragment already
 * in that container before the new one is committed.
 */
package com.ixnonor.crafts.fragment.favorite;

import android.os.Bundle;

import love.learn.sex.app.R;

public class FavoriteActivity extends androidx.appcompat.app.AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_favorite);

        Favorite favoriteFragment = new Favorite();

        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_favs, favoriteFragment).commit();

    }
}
