/*
 * Shows the screen that closes a workout pack's day and records it. onCreate updates the
 * "finishedData" JSON list in shared preferences for the pack name passed in the intent, then
 * reads that list back to tick off the days of the current week and number the week. It also shows
 * time and calorie totals stored under other keys, starts confetti and applause, and plays one of
 * three closing clips 6.3 seconds later. The share button hides both buttons, snapshots
 * finishLayout into a PNG and offers it with a text through the system chooser. onStop and
 * onDestroy stop and free the players and the speech engine.
 */
package com.ixnonor.crafts.exercise_activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.ixnonor.crafts.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import love.learn.sex.app.R;
import nl.dionsegijn.konfetti.core.Angle;
import nl.dionsegijn.konfetti.core.Party;
import nl.dionsegijn.konfetti.core.PartyFactory;
import nl.dionsegijn.konfetti.core.emitter.Emitter;
import nl.dionsegijn.konfetti.core.emitter.EmitterConfig;
import nl.dionsegijn.konfetti.core.models.Shape;
import nl.dionsegijn.konfetti.core.models.Size;
import nl.dionsegijn.konfetti.xml.KonfettiView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExerciseFinishActivity extends AppCompatActivity {

    KonfettiView konfettiView;
    SharedPreferences prefs;
    TextToSpeech tts;
    /**
     * Parallel to locales: the language at index i is spoken with the locale at the same index, so
     * both arrays must keep the same length (ten) and order.
     */
    String[] languageCodes = {"fr", "de", "es", "it", "pt", "id", "tr", "th", "ru", "ja"};
    Locale[] locales = {Locale.FRENCH, Locale.GERMAN, Locale.US, Locale.ITALIAN, Locale.US, Locale.US,
            Locale.US, Locale.US, Locale.UK, Locale.JAPANESE};
    /**
     * Both players are created in onCreate; onDestroy releases them and nulls player so the
     * delayed start in onCreate skips it.
     */
    MediaPlayer player = null;
    MediaPlayer applausePlayer = null;
    /**
     * Replaced in onCreate by the "pack_name" extra, which is null when the intent lacks it; later
     * code checks for null before saving or titling.
     */
    String packName = "";
    /**
     * Set in onCreate; shareImage reads all three, so it may only run after onCreate, as it does
     * from the share button.
     */
    RelativeLayout finishLayout;
    CardView doneCardView, shareCardView;

    /**
     * Draws the view at its current size onto a new ARGB_8888 bitmap, under a white fill when the
     * view has no background. v.draw paints the background again along with the children. A view
     * not yet laid out has zero width or height, and createBitmap then throws; shareImage's outer
     * catch absorbs it.
     */
    public static Bitmap getViewBitmap(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        Drawable bgDrawable = v.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(c);
        } else {
            c.drawColor(Color.WHITE);
        }
        v.draw(c);
        return b;
    }

    /**
     * Every failure between hiding and showing the buttons is caught and printed, so the two cards
     * are always made visible again and the caller never sees an exception.
     */
    public void shareImage() {

        try {
            // Hiding first keeps the two buttons out of the snapshot, because a parent does not
            // draw invisible children.
            doneCardView.setVisibility(View.INVISIBLE);
            shareCardView.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Bitmap image = getViewBitmap(finishLayout);

            // The same file name is used each time, so every share overwrites the previous image
            // in the app's external cache.
            File dir = new File(getExternalCacheDir(), "my_images/");
            dir.mkdirs();
            String file_name = "Image_123" + ".png";
            File file = new File(dir, file_name);

            FileOutputStream fOutputStream = new FileOutputStream(file);

            try {
                if (image != null)
                    image.compress(Bitmap.CompressFormat.PNG, 100, fOutputStream);
                fOutputStream.flush();
                fOutputStream.close();

                // ownerOnly false grants read access to everyone, not just the app's own user.
                file.setReadable(true, false);
                Log.d("shareimage", "bitmap set");
            } catch (Exception e) {
                Log.d("shareimage", "bitmap error " + e.getMessage());
                // A failed write shares nothing: the stream is closed and the outer catch ends
                // the share.
                fOutputStream.close();
                throw e;
            }
            Uri bmpUri = null;
            try {
                // The text is "take_a_look_at", the app name, then "link_start" with the package
                // name appended directly, so link_start must end where the package name belongs.
                String shareText = getResources().getString(R.string.take_a_look_at) + " " + getResources().getString(R.string.app_name);
                shareText += " " + getResources().getString(R.string.link_start);
                shareText += this.getPackageName();
                // FileProvider throws IllegalArgumentException unless a provider with this exact
                // authority, covering this cache path, is declared for the app; the outer catch
                // would then end the share.
                bmpUri = FileProvider.getUriForFile(ExerciseFinishActivity.this, getPackageName() + ".my.package.name.provider", file);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                // The chooser's target can open the content Uri only because of this read grant.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.setType("image/*");

                shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                startActivity(Intent.createChooser(shareIntent, "Share via"));

            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }


        } catch (
                Exception e) {
            // Any failure to snapshot, write or build the Uri lands here, after which the buttons
            // are restored below.
            e.printStackTrace();
        }

        try {
            // Runs after the chooser is started or after a failure.
            doneCardView.setVisibility(View.VISIBLE);
            shareCardView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // clear FLAG_TRANSLUCENT_STATUS flag:
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.exercise_status));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_exercise_finish);
        // Preferences file named after the package; this screen reads finishedData, dateClicked,
        // metValueSum and totalWorkoutTime from it and writes only finishedData.
        prefs = this.getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        packName = getIntent().getStringExtra("pack_name");
        TextView textViewPack = findViewById(R.id.textViewPack);
        if (packName != null)
            textViewPack.setText(packName);

        try {
            // finishedData holds a JSON array of objects like {"finishCatName": pack, "finishDay":
            // n}; an empty string means nothing has been saved yet.
            String data = prefs.getString("finishedData", "");
            JSONArray progArray = new JSONArray();
            JSONObject progObj = new JSONObject();
            if (!data.equals("")) {
                progArray = new JSONArray(data);
            }
            // Only the first entry whose name matches is looked at; the loop breaks there whether
            // or not it removed it. Example: [{"Pack A", 2}] with dateClicked 3 drops that entry,
            // and the append below leaves [{"Pack A", 3}].
            for (int i = 0; i < progArray.length(); i++) {
                if (progArray.getJSONObject(i).has("finishCatName")) {
                    // Matching is by substring, so a stored "Pack AB" also matches "Pack A". A
                    // null packName makes contains throw once any stored entry has a name; the
                    // catch then logs it and nothing is saved.
                    if (progArray.getJSONObject(i).getString("finishCatName").contains(packName)) {
                        if (progArray.getJSONObject(i).getInt("finishDay") < prefs.getInt("dateClicked", 555))
                            progArray.remove(i);
                        break;
                    }
                }
            }
            // With a packName a new entry is always appended. An older matching entry with an
            // equal or later day therefore stays next to it. Without a packName nothing is saved.
            if (packName != null) {
                progObj.put("finishCatName", packName);
                // Unlike the comparison above, which uses 555 when dateClicked is unset, a missing
                // dateClicked saves day 0 here.
                progObj.put("finishDay", prefs.getInt("dateClicked", 0));
                progArray.put(progArray.length(), progObj);
                prefs.edit().putString("finishedData", progArray.toString()).apply();
            }
        } catch (Exception e) {
            Log.d("finishedData", "error: " + e.getMessage());
            e.printStackTrace();
        }

        Log.d("dataMetVa", "total met value: " + prefs.getFloat("metValueSum", 0f) +
                " , total workout time: " + prefs.getLong("totalWorkoutTime", 0));

        TextView caloriesBurned = findViewById(R.id.caloriesBurned);
        TextView minTotal = findViewById(R.id.minTotal);
        TextView totalWorkoutTime = findViewById(R.id.totalWorkoutTime);
        finishLayout = findViewById(R.id.finishLayout);
        doneCardView = findViewById(R.id.doneCardView);
        shareCardView = findViewById(R.id.shareCardView);

        LinearLayout linearLayoutCal = findViewById(R.id.totalCalorieLayout);
        LinearLayout linearLayoutTime = findViewById(R.id.totalTimeLayout);

        // The calorie and total time rows are shown only when the device language is English.
        if (!Locale.getDefault().getLanguage().equals("en")) {
            linearLayoutCal.setVisibility(View.GONE);
            linearLayoutTime.setVisibility(View.GONE);
        }

        // If MainActivity is already in the task, CLEAR_TOP finishes the activities above it, this
        // screen included, and SINGLE_TOP hands this intent to that existing instance.
        doneCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ExerciseFinishActivity.this, MainActivity.class);
                i.putExtra("fromNotification", true);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(i);
            }
        });
        shareCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int permissionCheck = ContextCompat.checkSelfPermission(
                        ExerciseFinishActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // The image goes to the app's own external cache, which needs the permission only
                // before KitKat. There a missing permission is only requested, and this click
                // does not share. Request code 12 identifies the request.
                if (permissionCheck != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    ActivityCompat.requestPermissions(ExerciseFinishActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 12);
                } else {
                    shareImage();
                }
            }
        });

        try {
            // Under 60 seconds the raw seconds are shown; otherwise whole minutes, truncated, so
            // 150 seconds shows 2 with the "Min" label.
            if (prefs.getLong("totalWorkoutTime", 0) < 60) {
                totalWorkoutTime.setText(prefs.getLong("totalWorkoutTime", 0) + "");
                minTotal.setText("Sec " + getResources().getString(R.string.total));
            } else {
                long timeVal = prefs.getLong("totalWorkoutTime", 0);
                long minutes = timeVal / 60;
                totalWorkoutTime.setText(minutes + "");
                minTotal.setText("Min " + getResources().getString(R.string.total));
            }
            // Math.round rounds half up, so a stored 12.5 shows 13 and the 0 default shows 0.
            caloriesBurned.setText((Math.round(prefs.getFloat("metValueSum", 0f)) + ""));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        konfettiView = findViewById(R.id.viewKonfetti);
        // onInit runs later, when the engine is ready; the tts field is assigned by then, which is
        // why the callback can use it.
        tts = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {

            @Override
            public void onInit(int status) {
                // The language is set before status is checked. Example: "es" is index 2 and maps
                // to Locale.US, "ru" maps to Locale.UK, and any language not listed, English
                // included, also gets Locale.UK.
                if (Arrays.asList(languageCodes).contains(Locale.getDefault().getLanguage())) {
                    tts.setLanguage(locales[(Arrays.asList(languageCodes).indexOf(Locale.getDefault().getLanguage()))]);
                } else {
                    tts.setLanguage(Locale.UK);
                }
                Log.d("", "status id : " + status + " success id : " + TextToSpeech.SUCCESS);
                if (status == TextToSpeech.SUCCESS) {
                    // All three callbacks do nothing, so utterance progress has no effect on this
                    // screen.
                    tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {

                        @Override
                        public void onStart(String utteranceId) {
                        }

                        @Override
                        public void onError(String utteranceId) {
                        }

                        @Override
                        public void onDone(String utteranceId) {
                        }
                    });
                }
            }
        });

        try {
            TextView day1Text = findViewById(R.id.dayOneText);
            TextView day2Text = findViewById(R.id.dayTwoText);
            TextView day3Text = findViewById(R.id.dayThreeText);
            TextView day4Text = findViewById(R.id.dayFourText);
            TextView day5Text = findViewById(R.id.dayFiveText);
            TextView day6Text = findViewById(R.id.daySixText);
            TextView day7Text = findViewById(R.id.daySevenText);

            ImageView day1Tick = findViewById(R.id.dayOneTick);
            ImageView day2Tick = findViewById(R.id.dayTwoTick);
            ImageView day3Tick = findViewById(R.id.dayThreeTick);
            ImageView day4Tick = findViewById(R.id.dayFourTick);
            ImageView day5Tick = findViewById(R.id.dayFiveTick);
            ImageView day6Tick = findViewById(R.id.daySixTick);
            ImageView day7Tick = findViewById(R.id.daySevenTick);

            // Reloads the list saved above. A missing finishCatName or unparsable data throws
            // JSONException, which skips all day ticks and the week title.
            if (!prefs.getString("finishedData", "").equals("")) {
                JSONArray progArray = new JSONArray(prefs.getString("finishedData", ""));
                int value = 1;
                // Unlike the substring check above, this uses exact equality. The condition
                // finishDay + 1 > value means finishDay >= value, so value ends as the largest
                // finishDay for this pack, or 1 if none is at least 1. A null packName matches
                // nothing and leaves 1.
                for (int i = 0; i < progArray.length(); i++) {
                    if (progArray.getJSONObject(i).getString("finishCatName").equals(packName) && progArray.getJSONObject(i).getInt("finishDay") + 1 > value) {
                        value = progArray.getJSONObject(i).getInt("finishDay");
                    }
                }
                // The remainder says how many of the week's seven days get a tick, starting from
                // day one; 0 means a full week. Example: value 10 gives 3, so days one to three
                // swap their text for a tick, and value 14 ticks all seven.
                switch (value % 7) {
                    case 0:
                        day1Text.setVisibility(View.GONE);
                        day1Tick.setVisibility(View.VISIBLE);
                        day2Text.setVisibility(View.GONE);
                        day2Tick.setVisibility(View.VISIBLE);
                        day3Text.setVisibility(View.GONE);
                        day3Tick.setVisibility(View.VISIBLE);
                        day4Text.setVisibility(View.GONE);
                        day4Tick.setVisibility(View.VISIBLE);
                        day5Text.setVisibility(View.GONE);
                        day5Tick.setVisibility(View.VISIBLE);
                        day6Text.setVisibility(View.GONE);
                        day6Tick.setVisibility(View.VISIBLE);
                        day7Text.setVisibility(View.GONE);
                        day7Tick.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        day1Text.setVisibility(View.GONE);
                        day1Tick.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        day1Text.setVisibility(View.GONE);
                        day1Tick.setVisibility(View.VISIBLE);
                        day2Text.setVisibility(View.GONE);
                        day2Tick.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        day1Text.setVisibility(View.GONE);
                        day1Tick.setVisibility(View.VISIBLE);
                        day2Text.setVisibility(View.GONE);
                        day2Tick.setVisibility(View.VISIBLE);
                        day3Text.setVisibility(View.GONE);
                        day3Tick.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        day1Text.setVisibility(View.GONE);
                        day1Tick.setVisibility(View.VISIBLE);
                        day2Text.setVisibility(View.GONE);
                        day2Tick.setVisibility(View.VISIBLE);
                        day3Text.setVisibility(View.GONE);
                        day3Tick.setVisibility(View.VISIBLE);
                        day4Text.setVisibility(View.GONE);
                        day4Tick.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        day1Text.setVisibility(View.GONE);
                        day1Tick.setVisibility(View.VISIBLE);
                        day2Text.setVisibility(View.GONE);
                        day2Tick.setVisibility(View.VISIBLE);
                        day3Text.setVisibility(View.GONE);
                        day3Tick.setVisibility(View.VISIBLE);
                        day4Text.setVisibility(View.GONE);
                        day4Tick.setVisibility(View.VISIBLE);
                        day5Text.setVisibility(View.GONE);
                        day5Tick.setVisibility(View.VISIBLE);
                        break;
                    case 6:
                        day1Text.setVisibility(View.GONE);
                        day1Tick.setVisibility(View.VISIBLE);
                        day2Text.setVisibility(View.GONE);
                        day2Tick.setVisibility(View.VISIBLE);
                        day3Text.setVisibility(View.GONE);
                        day3Tick.setVisibility(View.VISIBLE);
                        day4Text.setVisibility(View.GONE);
                        day4Tick.setVisibility(View.VISIBLE);
                        day5Text.setVisibility(View.GONE);
                        day5Tick.setVisibility(View.VISIBLE);
                        day6Text.setVisibility(View.GONE);
                        day6Tick.setVisibility(View.VISIBLE);
                        break;
                }
                if (packName != null)
                    textViewPack.setText(packName + " week " + (((value - 1) / 7) + 1));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        List<Integer> colors = Arrays.asList(
                ContextCompat.getColor(this, R.color.pop_up_color_one),
                ContextCompat.getColor(this, R.color.pop_up_color_two),
                ContextCompat.getColor(this, R.color.pop_up_color_three));

        // Emits for 5 seconds at 50 pieces per second, so 250 pieces in all.
        EmitterConfig parade = new Emitter(5L, TimeUnit.SECONDS)
                .perSecond(50);

        // Pieces fly upward within a 90 degree spread, live for 2000 ms, and start along the top
        // edge, since the position runs from relative x 0.0 to 1.0 at y 0.0.
        Party party = new PartyFactory(parade)
                .colors(colors)
                .angle(Angle.TOP)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(Arrays.asList(
                        Shape.Square.INSTANCE,
                        Shape.Circle.INSTANCE))
                .sizes(new Size(12, 5f, 0.2f))
                .position(0.0, 0.0, 1.0, 0.0)
                .build();

        konfettiView.start(party);

        // Applause starts at once, while the closing clip waits for the delay below.
        applausePlayer = MediaPlayer.create(ExerciseFinishActivity.this, R.raw.applause);
        applausePlayer.start();
        Random rand = new Random();
        // nextInt(3) yields 0, 1 or 2; 0 reaches the default branch, so each of the three clips
        // has the same chance.
        int randVal = rand.nextInt(3);
        int playSong = R.raw.day_end1;
        switch (randVal) {
            case 1:
                playSong = R.raw.day_end2;
                break;
            case 2:
                playSong = R.raw.day_end3;
                break;
            default:
                playSong = R.raw.day_end1;
                break;
        }
        // player holds the closing clip; onStop stops it, and onDestroy releases both players.
        player = MediaPlayer.create(this, playSong);
        // The Handler is made on the main thread, so the clip starts there 6300 ms later; the post
        // is never removed, so the null check is all that stops a start after onDestroy.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (player != null)
                    player.start();
            }
        }, 6300);
    }

    @Override
    protected void onDestroy() {
        // Stopping sits in its own try so a failed stop still lets the release below run.
        try {
            if (player != null)
                player.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both players and the speech engine are let go with the screen.
        try {
            if (player != null)
                player.release();
            player = null;
            if (applausePlayer != null) {
                applausePlayer.stop();
                applausePlayer.release();
            }
            if (tts != null)
                tts.shutdown();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // Only the closing clip is stopped here; the applause and speech engine stay until
        // onDestroy.
        try {
            if (player != null)
                player.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }
}
