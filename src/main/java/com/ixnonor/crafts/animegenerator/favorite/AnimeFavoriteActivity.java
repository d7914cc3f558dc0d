/*
 * Shows the user's saved favorite image paths in a grid over a blurred background. onCreate
 * inflates the layout, decodes a background PNG from the bundled assets through loadAssetBitmap
 * and hands it to Glide with a blur. It then reads a JSON array of strings stored under
 * "animeImageFavorites" in the package-named preferences and passes the resulting list to
 * FavoriteAdapter. A missing background only leaves the image view empty, while a malformed
 * favorites string leaves onCreate through rethrow.
 */
package com.ixnonor.crafts.animegenerator.favorite;

import adapter.FavoriteAdapter;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import jp.wasabeef.glide.transformations.BlurTransformation;

import love.learn.sex.app.R;

import org.json.JSONArray;

public final class AnimeFavoriteActivity extends AppCompatActivity {
    /**
     * Returns null instead of throwing when the asset can't be opened, and decodeStream also
     * yields null for data it cannot decode, so callers must check; try-with-resources closes the
     * stream in either case.
     */
    private final Bitmap loadAssetBitmap(String fileName) {
        Bitmap bitmap = null;
        try (InputStream stream = getAssets().open(fileName)) {
            bitmap = BitmapFactory.decodeStream(stream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_anime_favorite);
            TextView textView = findViewById(R.id.tvHeading);
            RecyclerView recyclerView = findViewById(R.id.recyclerView);
            ImageView imageView = findViewById(R.id.bgImageView);
            // The inner try keeps a background failure from stopping the heading and list setup
            // below.
            try {
                Bitmap background = loadAssetBitmap("ai-anime-art-web/anime-aiart-images/image-gen-bg.png");
                if (background != null) {
                    // Disk and memory caching are both switched off, so the blurred image is
                    // rebuilt each time the activity is created.
                    Glide.with(this).load(background).centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).transform(new BlurTransformation(25, 3)).into(imageView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            textView.setText("Favorites");
            SharedPreferences sharedPreferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
            // The "[]" default turns an absent key into an empty list and an empty grid instead of
            // a parse error.
            JSONArray favorites = new JSONArray(sharedPreferences.getString("animeImageFavorites", "[]"));
            ArrayList<String> paths = new ArrayList<>();
            for (int i = 0; i < favorites.length(); i++) {
                paths.add(favorites.getString(i));
            }
            // One favorite gets a single full-width column; zero, two or more favorites get two
            // columns.
            recyclerView.setLayoutManager(new GridLayoutManager(this, paths.size() != 1 ? 2 : 1));
            recyclerView.setAdapter(new FavoriteAdapter(paths, this));
        } catch (Throwable throwable) {
            // rethrow never returns normally, and the throw here only satisfies flow rules; the
            // original throwable, including a checked JSONException, leaves onCreate as it was.
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable unchecked, so JSON parse errors propagate unchanged
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
