/*
 * Shows one exercise pack taken from the launching intent. The pack's name titles a collapsing
 * toolbar, its image or a default tile fills the toolbar background, and ExerciseAdapter lists its
 * exercises vertically. The intent also carries a premium flag as a string, which the start
 * button's click handler checks together with the pack's exercise count. A click stores an int in
 * the app's private preferences, vibrates briefly and may open the onboarding screen. The pack
 * extra must be present, because the list setup at the end reads it outside any try block.
 */
package com.ixnonor.crafts.keto.you;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

import adapter.ExerciseAdapter;
import love.learn.sex.app.R;
import model.ExercisePack;

public class PackListActivity extends AppCompatActivity {
    /**
     * Deserialized from the "pack_extra" intent extra in onCreate, then read by the toolbar setup,
     * the click handler and the adapter.
     */
    ExercisePack pack;
    RecyclerView exercisesRecyclerView;
    SharedPreferences preferences;
    CollapsingToolbarLayout collapsingToolbar;
    ImageView toolbarBackground;
    /**
     * The click handler compares this with the literal "true"; onCreate replaces the initial value
     * with the "itemPremium" extra.
     */
    String premiumFlag= "true";
    String emptyText = "";
    /**
     * Saved under the "dateClicked" preference key on each start-button click.
     */
    int dateClicked = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pack_details);

        // Opens the private preferences file named after the package, the same file AdsFinishPopup
        // uses for its keys.
        preferences = this.getSharedPreferences(
                this.getPackageName(), Context.MODE_PRIVATE);

        Intent intent = getIntent();
        pack =
                (ExercisePack) intent.getSerializableExtra("pack_extra");
        premiumFlag = intent.getStringExtra("itemPremium");

        Button startButton = findViewById(R.id.startButton);
        collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        toolbarBackground = findViewById(R.id.collapsing_toolbar_bg);
        // Title and font setup is wrapped in a try, so a null pack or a font lookup failure leaves
        // the toolbar untitled instead of ending onCreate.
        try {
            collapsingToolbar.setTitle(pack.getName());

            //set title font
            collapsingToolbar.setExpandedTitleTypeface(ResourcesCompat.getFont(this, R.font.roboto_regular));
            collapsingToolbar.setCollapsedTitleTypeface(ResourcesCompat.getFont(this, R.font.roboto_regular));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Glide loads a non-null image reference asynchronously and shows the default diet
            // tile until it arrives; a null reference sets that tile directly.
            if (pack.getImage() != null)
                Glide.with(this).load(pack.getImage()).placeholder(R.drawable.tile_default_diet).into((toolbarBackground));
            else
                toolbarBackground.setImageResource(R.drawable.tile_default_diet);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The button is hidden at once, yet the listener below is still attached to it.
        startButton.setVisibility(View.GONE);

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                try {
                    preferences.edit().putInt(
                            "dateClicked", dateClicked
                    ).apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    Vibrator v;
                    v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                    // VibrationEffect needs API 26 (O), so older devices use the plain millisecond
                    // overload; both paths vibrate for 35 ms.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (v != null)
                            v.vibrate(VibrationEffect.createOneShot(35, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        if (v != null)
                            v.vibrate(35);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Onboarding opens only when the pack has at least one exercise and the flag
                    // equals "true" exactly. A null flag or null pack throws here, the outer catch
                    // swallows it, and the click does nothing more.
                    if (pack.getExercises().size()>0 && premiumFlag.equals("true")) {
                        try {
                            Intent intent = new Intent(PackListActivity.this, OnBoardingMainActivity.class);
                            // Tags the launch with a "fromCardView" extra whose key and value are
                            // the same string.
                            intent.putExtra("fromCardView", "fromCardView");
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                catch (Exception e)
                {e.printStackTrace();}
                }


        });
        this.exercisesRecyclerView = findViewById(R.id.exercisesRecyclerView);
        // Keeps up to 20 off-screen item views cached, so scrolling back to them does not rebind
        // them.
        this.exercisesRecyclerView.setItemViewCacheSize(20);
        this.exercisesRecyclerView.setDrawingCacheEnabled(true);

        this.exercisesRecyclerView.setDrawingCacheQuality(
                View.DRAWING_CACHE_QUALITY_HIGH
        );

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        exercisesRecyclerView.setLayoutManager(layoutManager);

        // Runs outside any try block, so onCreate fails here if the pack extra was missing.
        ExerciseAdapter adapter = new ExerciseAdapter(this, pack.getExercises());
        this.exercisesRecyclerView.setAdapter(adapter);
    }
}
