/*
 * A two-page intro to tracing, driven by the onSecondPage flag. From page one, Next switches the
 * image, heading, description and option layouts to page two and shows the previous button, and
 * Previous restores page one. Next on page two stores "TracingInfoPageShown" in the package-named
 * preferences, which SparklesFragment reads to skip this screen later, and then opens the image
 * list.
 */
package com.ixnonor.crafts.drawing_overlay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import java.util.Locale;

import love.learn.sex.app.R;

public final class TracingInfoActivity extends AppCompatActivity {
    private Button previousButton, buttonNext;
    private boolean onSecondPage;
    private ImageView imageView;
    private LinearLayout firstSelectLayout, secondSelectLayout;
    private TextView headingTextView, descriptionTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tracing_info);

        var preferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

        imageView = findViewById(R.id.traceInfoImageView);
        buttonNext = findViewById(R.id.nextButton);
        previousButton = findViewById(R.id.previousButton);
        firstSelectLayout = findViewById(R.id.firstSelectLayout);
        secondSelectLayout = findViewById(R.id.secondSelectLayout);
        headingTextView = findViewById(R.id.headingTextView);
        descriptionTextView = findViewById(R.id.descriptionTextView);


        // Only the page-one image is set here. The click handlers below reload it on each page
        // change.
        Glide.with(this)
                .load(R.drawable.tracing_info_one)
                .fitCenter()
                .into(imageView);

        previousButton.setOnClickListener(v -> {
            // On page one Previous does nothing.
            if (onSecondPage) {
                previousButton.setVisibility(View.INVISIBLE);
                buttonNext.setText(getResources().getString(R.string.next));
                onSecondPage = false;
                Glide.with(this)
                        .load(R.drawable.tracing_info_one)
                        .fitCenter()
                        .into(imageView);

                headingTextView.setText(getResources().getString(R.string.tripod));
                descriptionTextView.setText(getResources().getString(R.string.tripod_desc));

                firstSelectLayout.setVisibility(View.VISIBLE);
                secondSelectLayout.setVisibility(View.GONE);
            }
        });

        buttonNext.setOnClickListener(v -> {
            if (onSecondPage) {
                // The stored flag makes later visits go straight to the list. finish removes this
                // screen, so going back from the list does not return to the intro.
                preferences.edit().putBoolean("TracingInfoPageShown", true).apply();
                startActivity(new Intent(this, DrawingImageListActivity.class));
                finish();
            } else {
                onSecondPage = true;
                Glide.with(this)
                        .load(R.drawable.tracing_info_two)
                        .fitCenter()
                        .into(imageView);
                // Lower-case the text and capitalise its first character
                String buttonText = getResources().getString(R.string.start).toLowerCase(Locale.ROOT);
                // An empty string is left as is, because charAt(0) would throw on it.
                if (buttonText.length() > 0) {
                    buttonText = Character.toUpperCase(buttonText.charAt(0)) + buttonText.substring(1);
                }
                buttonNext.setText(buttonText);

                headingTextView.setText(getResources().getString(R.string.canvas));
                descriptionTextView.setText(getResources().getString(R.string.canvas_desc));

                firstSelectLayout.setVisibility(View.GONE);
                secondSelectLayout.setVisibility(View.VISIBLE);

                previousButton.setVisibility(View.VISIBLE);
            }
        });
    }

}
