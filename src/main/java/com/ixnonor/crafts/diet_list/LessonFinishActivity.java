/*
 * Shows a lesson completion screen with the current plan name and the lesson and chapter counts
 * from the package-named preferences, plays an applause sound and starts a text-to-speech engine.
 * The done button and the back key both return to MainActivity with a "fromLessonFinish" extra.
 * The share button captures finishLayout as a PNG in the external cache, exposes it through a
 * FileProvider URI and opens a share chooser. The applause player is stopped in onStop and
 * released together with the speech engine in onDestroy.
 */
package com.ixnonor.crafts.diet_list;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.ixnonor.crafts.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Locale;

import love.learn.sex.app.R;

import nl.dionsegijn.konfetti.xml.KonfettiView;

public class LessonFinishActivity extends AppCompatActivity  {

    SharedPreferences prefs;
    KonfettiView confettiView;
    RelativeLayout finishLayout;
    /**
     * Captures the view at its current size into an ARGB_8888 bitmap, first filling the canvas
     * with the view's background drawable or plain white so transparent areas come out opaque; the
     * view must already be laid out, since createBitmap rejects a zero width or height.
     */
    public static Bitmap createViewBitmap(View v) {

        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable bgDrawable=v.getBackground();
        if (bgDrawable!=null)
            bgDrawable.draw(canvas);
        else
            canvas.drawColor(Color.WHITE);
        v.draw(canvas);
        return bitmap;
    }
    CardView shareCardView;
    CardView doneCardView;

    /**
     * The two buttons are hidden before the capture so they don't appear in the image, and are
     * shown again at the end; failures in between are caught, so the buttons come back on those
     * paths too.
     */
    public void shareImage()
    {
        try{
            doneCardView.setVisibility(View.INVISIBLE);
            shareCardView.setVisibility(View.INVISIBLE);

        }catch(Exception e)
        {
            e.printStackTrace();
        }
        try {
            Bitmap b= createViewBitmap(finishLayout);
            File file;
            file = new File(getExternalCacheDir(), "my_images/");
            file.mkdirs();
            // The file name is fixed, so each share overwrites the previous image.
            file = new File(file, "Image_123" + ".png");

            FileOutputStream out = new FileOutputStream(file);
            try{
                if (b!=null)
                    b.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
                // Makes the file readable by everyone on top of the URI read grant added to the
                // intent below.
                file.setReadable(true,false);
                Log.d("shareimage","bitmap set");
            }catch(Exception ex)
            {
                Log.d("shareimage","bitmap error "+ex.getMessage());
                ex.printStackTrace();

            }

            try
            {
                // The share text is take_a_look_at, a space, app_name2, a space, then link_start
                // followed directly by the package name with no space in between.
                String title = getResources().getString(R.string.take_a_look_at);
                title+=" "+getResources().getString(R.string.app_name2);


                title = title + " "+getResources().getString(R.string.link_start);
                title = title+getPackageName();
                Uri uri;
                // The authority must match a FileProvider registered with this name, otherwise
                // getUriForFile throws IllegalArgumentException, which the outer catch absorbs and
                // no chooser opens.
                uri = FileProvider.getUriForFile(this, getPackageName() + ".my.package.name.provider", file);

                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, title);
                // Lets the app chosen by the user read the content URI without holding storage
                // permission.
                sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                sharingIntent.setType("image/*");

                sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(sharingIntent,"Share via"));


            }
            catch (Resources.NotFoundException e)
            {
                e.printStackTrace();

            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }

        try{
            doneCardView.setVisibility(View.VISIBLE);
            shareCardView.setVisibility(View.VISIBLE);

        }catch(Exception e)
        {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {

        try{
            // super is not called, so back never simply finishes this screen. With CLEAR_TOP and
            // SINGLE_TOP, an existing MainActivity in the task has the activities above it
            // finished, this one included, and receives the intent in onNewIntent instead of being
            // recreated.
            Intent intent = new Intent(LessonFinishActivity.this, MainActivity.class);
            intent.putExtra("fromLessonFinish","fromLessonFinish");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Clearing the translucent flag and drawing bar backgrounds are what let
            // setStatusBarColor take effect, and the light-status-bar flag switches the status
            // icons to dark.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this,R.color.exercise_status));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        catch (Exception e)
        {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_lesson_finish);

        prefs = getSharedPreferences(getPackageName(),MODE_PRIVATE);
        TextView textViewChapters = findViewById(R.id.caloriesBurned);
        TextView textViewLessons = findViewById(R.id.totalWorkoutTime);

        textViewLesson = findViewById(R.id.textViewLesson);
        // Shows an empty heading when no plan name has been stored.
        textViewLesson.setText(prefs.getString("currentPlanName",""));

        finishLayout = findViewById(R.id.finishLayout);

        doneCardView = findViewById(R.id.doneCardView);

        shareCardView = findViewById(R.id.shareCardView);



        // Counts default to 0 and are appended to "" to make text, because setText with a bare int
        // would treat it as a string resource id.
        textViewLessons.setText(prefs.getInt("lessonsCount",0)+"");
        textViewChapters.setText(prefs.getInt("chaptersCount",0)+"");

        doneCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    Intent intent = new Intent(LessonFinishActivity.this, MainActivity.class);
                    intent.putExtra("fromLessonFinish","fromLessonFinish");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        shareCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareImage();
            }
        });

      confettiView = findViewById(R.id.viewKonfetti);




        // onInit looks up the device's default language code in languageCodes and uses the locale
        // at the same index in languageLocales, falling back to Locale.UK. For example, a device
        // set to "de" matches index 1 and gets Locale.GERMAN, while "ko" matches nothing and gets
        // UK. The progress listener is attached only on SUCCESS, and its callbacks do nothing.
        tts = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                try {
                    if (Arrays.asList(languageCodes).contains(Locale.getDefault().getLanguage()))
                    {
                        tts.setLanguage(languageLocales[Arrays.asList(languageCodes).indexOf(Locale.getDefault().getLanguage())]);
                    }
                    else {
                        tts.setLanguage(Locale.UK);
                    }
                    Log.d("", "status id : " + status + " success id : " + TextToSpeech.SUCCESS);
                    if (status == TextToSpeech.SUCCESS) {
                        {
                            tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                                @Override
                                public void onStart(String s) {

                                }

                                @Override
                                public void onDone(String s) {

                                }

                                @Override
                                public void onError(String s) {

                                }
                            });
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        applausePlayer = MediaPlayer.create(LessonFinishActivity.this, R.raw.applause);
        applausePlayer.start();
    }


    TextToSpeech tts;
    /**
     * Parallel to languageLocales: entry i of one array must line up with entry i of the other,
     * and both hold ten entries.
     */
    String[] languageCodes = {
            "fr" ,"de", "es", "it", "pt", "id", "tr", "th", "ru", "ja"
    };

    @Override
    protected void onDestroy() {
        // Stopped in both onStop and onDestroy, and released here with the speech engine; the
        // null checks cover the case where they were never created.
        try {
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

    Locale[] languageLocales = {
            Locale.FRENCH, Locale.GERMAN, Locale.US, Locale.ITALIAN, Locale.US, Locale.US, Locale.US, Locale.US, Locale.UK, Locale.JAPANESE
    };
    TextView textViewLesson;
    /**
     * Stays null until onCreate assigns it, which the null checks in onStop and onDestroy depend
     * on.
     */
    MediaPlayer applausePlayer= null;

    @Override
    protected void onStop() {
        try {
            // Only stops playback, so the player can still be released in onDestroy; a second stop
            // there is allowed from the stopped state.
            if (applausePlayer != null)
                applausePlayer.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }

    String planName = "";
}
