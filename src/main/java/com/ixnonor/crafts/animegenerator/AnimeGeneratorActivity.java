/*
 * Sends the trimmed prompt as a query parameter to the URL in the anime_generator_url string. It
 * decodes the response body as a bitmap and keeps the raw bytes. Save writes those bytes to a new
 * file under files/anime_favorites and appends the file's absolute path to the JSON array stored
 * under "animeImageFavorites". The buttons enforce the order of use: Save is off until an image
 * decodes, Generate is off while a request runs, and Save turns off again after one save.
 */
package com.ixnonor.crafts.animegenerator;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ixnonor.crafts.animegenerator.favorite.AnimeFavoriteActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;

import cz.msebera.android.httpclient.Header;
import love.learn.sex.app.R;

import org.json.JSONArray;

/**
 * Generates an image from the user's prompt through the image service, and saves it to the
 * favorites that AnimeFavoriteActivity lists (pref "animeImageFavorites", a JSON array of paths).
 */
public final class AnimeGeneratorActivity extends AppCompatActivity {
    /**
     * One client for the activity; each request passes this activity as its context.
     */
    private final AsyncHttpClient client = new AsyncHttpClient();
    private EditText promptEditText;
    private ImageView generatedImageView;
    private ProgressBar progressBar;
    private Button generateButton, saveButton;
    // The bytes of the image shown, saved as they came from the service.
    private byte[] imageBytes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anime_generator);
        promptEditText = findViewById(R.id.promptEditText);
        generatedImageView = findViewById(R.id.generatedImageView);
        progressBar = findViewById(R.id.generateProgressBar);
        generateButton = findViewById(R.id.generateButton);
        saveButton = findViewById(R.id.saveButton);
        // There is nothing to save until a response decodes to an image.
        saveButton.setEnabled(false);
        generateButton.setOnClickListener(v -> generate());
        saveButton.setOnClickListener(v -> saveFavorite());
        findViewById(R.id.favoritesButton).setOnClickListener(v -> startActivity(new Intent(this, AnimeFavoriteActivity.class)));
    }

    private void generate() {
        String prompt = promptEditText.getText().toString().trim();
        // A blank or whitespace-only prompt marks the field with an error and sends no request.
        if (prompt.isEmpty()) {
            promptEditText.setError(getString(R.string.anime_prompt_empty));
            return;
        }
        try {
            // URL-encoding keeps the query valid for spaces and symbols: for example, "red fox"
            // becomes "red+fox".
            String url = getString(R.string.anime_generator_url) + "?prompt=" + URLEncoder.encode(prompt, "UTF-8");
            Log.d("AnimeGenerator", "url: " + url);
            progressBar.setVisibility(View.VISIBLE);
            // Both buttons are off during the request, so a second request cannot start and the
            // earlier image cannot be saved until a result arrives.
            generateButton.setEnabled(false);
            saveButton.setEnabled(false);
            client.get(this, url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // A successful status does not prove the body is an image, so only a body that
                    // decodes to a bitmap replaces imageBytes. Otherwise the earlier image stays
                    // on screen, but Save stays off.
                    Bitmap bitmap = responseBody == null ? null : BitmapFactory.decodeByteArray(responseBody, 0, responseBody.length);
                    if (bitmap != null) {
                        imageBytes = responseBody;
                        generatedImageView.setImageBitmap(bitmap);
                        saveButton.setEnabled(true);
                    } else {
                        Toast.makeText(AnimeGeneratorActivity.this, R.string.anime_generate_failed, Toast.LENGTH_SHORT).show();
                    }
                    progressBar.setVisibility(View.GONE);
                    // Generate is enabled again on both the success path and the failure path.
                    generateButton.setEnabled(true);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Log.d("AnimeGenerator", "failed: " + statusCode);
                    Toast.makeText(AnimeGeneratorActivity.this, R.string.anime_generate_failed, Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);
                    generateButton.setEnabled(true);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveFavorite() {
        // Nothing is saved before a successful generation.
        if (imageBytes == null) {
            return;
        }
        try {
            File dir = new File(getFilesDir(), "anime_favorites");
            dir.mkdirs();
            // createTempFile is used only to get a unique name in this folder, so saves never
            // overwrite each other; the file is kept.
            File file = File.createTempFile("anime_", ".png", dir);
            FileOutputStream out = new FileOutputStream(file);
            out.write(imageBytes);
            out.close();
            SharedPreferences preferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
            // A missing key starts from an empty array, and each save appends, so the array keeps
            // paths in the order they were saved.
            JSONArray favorites = new JSONArray(preferences.getString("animeImageFavorites", "[]"));
            favorites.put(file.getAbsolutePath());
            preferences.edit().putString("animeImageFavorites", favorites.toString()).apply();
            // One save per generated image.
            saveButton.setEnabled(false);
            Toast.makeText(this, R.string.anime_saved, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            // If any step throws, Save stays enabled and no toast is shown, so the user can try
            // again.
            e.printStackTrace();
        }
    }
}
