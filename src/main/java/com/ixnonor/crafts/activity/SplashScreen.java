/*
 * Shows a timed launch screen and then hands off to MainActivity. onCreate first applies stored
 * preferences: it picks the premium theme and colours, clears the saved current-course entries,
 * and switches the app locale when a non-English language is stored. A background thread waits one
 * second, starts MainActivity (passing on any "link" intent extra) and then starts a two-second
 * timer that finishes this activity. A storage-permission prompt path, made up of
 * showPermissionDialog and onRequestPermissionsResult, shares the permissions array, request code
 * 224 and permissionRequestCount, and starts the splash thread once the user answers.
 */
package com.ixnonor.crafts.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.Locale;

import love.learn.sex.app.R;

public class SplashScreen extends Activity {

    /**
     * Runs the delayed hand-off to MainActivity; kept as a field so the permission result handler
     * can reach it.
     */
    Thread splashThread;
    /**
     * Counts calls to showPermissionDialog; the result handler prompts again only once this
     * reaches 2 and the permission is still missing.
     */
    int permissionRequestCount = 0;

    /**
     * Returns the configuration's first locale, or null if reading it throws, in which case
     * applyLocale leaves the configuration unchanged.
     */
    private Locale getLocaleFromConfiguration(Configuration configuration) {
        try {
            return configuration.getLocales().get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Returns false as soon as one permission is not granted. It returns true for a null context,
     * a null or empty array, and also when a check throws before any denial is found, because the
     * exception is swallowed.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            try {
                for (String permission : permissions) {
                    if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Switches resources only when the current locale differs from the target and its language is
     * English; e.g. a stored "fr" on an en-US device moves resources to French, while a de-DE
     * device stays German. It also sets the process default locale and swallows any error.
     */
    public void applyLocale(Context context, Locale locale) {
        try {
            Resources res = context.getResources();
            // Change locale settings in the app.
            Configuration conf = res.getConfiguration();
            Locale currentLocale = getLocaleFromConfiguration(conf);
            if (currentLocale != null && !currentLocale.equals(locale) && currentLocale.getLanguage().equals(new Locale("en").getLanguage())) {
                Locale.setDefault(locale);
                Configuration config = new Configuration(conf);
                config.setLocale(locale);
                res.updateConfiguration(config, res.getDisplayMetrics());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public Typeface loadTypeface(Context context) {
        // Loads the font from the app's assets on every call; if the asset is absent this throws,
        // and the calling try block in onCreate catches it.
        return Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
    }

    /**
     * Increments the prompt count, then after an 800 ms delay shows a non-cancelable dialog whose
     * single button requests the permissions array with code 224, which onRequestPermissionsResult
     * handles.
     */
    void showPermissionDialog() {
        try {
            permissionRequestCount++;
            // The 1000 ms interval is longer than the 800 ms total, so the timer serves as a
            // one-shot delay through onFinish; onTick is empty.
            CountDownTimer delayTimer = new CountDownTimer(800, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    try {
                        AlertDialog alertDialog = new AlertDialog.Builder(SplashScreen.this).setCancelable(false)
                                .setMessage(R.string.promt_permissions2)

                                .setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        try {
                                            ActivityCompat.requestPermissions(SplashScreen.this, permissions, 224
                                            );
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                }).create();
                        alertDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            };
            delayTimer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Value of the launching intent's "link" extra; stays empty when there is none, and only a
     * non-empty value is passed on to MainActivity.
     */
    String link = "";
    /**
     * Permission set checked by hasPermissions and requested by the dialog; request code 224 pairs
     * with it.
     */
    String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // The theme has to be set before super.onCreate and setContentView so the inflated
            // views take the premium style; a missing flag reads as false.
            if (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("premiumapp", false)) {
                setTheme(R.style.Base_Theme_JuneDesignPremium);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Logs the current course id and its stored diet list before both are deleted below.
            Log.d("afawefaw", "id: dietListJson_" + getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("currentCourseId", ""));
            Log.d("afawefaw", "dietListJson_ : " + getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("dietListJson_" + getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("currentCourseId", ""), ""));
            // The diet-list key is built from currentCourseId, so it has to be removed before
            // currentCourseId itself; reading the id after its removal would give the default
            // instead of the real id.
            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE)
                    .edit()
                    .remove("dietListJson_" + getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("currentCourseId", ""))
                    .apply();
            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE)
                    .edit()
                    .remove("currentCourseIdPos")
                    .apply();
            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE)
                    .edit()
                    .remove("currentCourseId")
                    .apply();
            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE)
                    .edit()
                    .remove("currentCourseName")
                    .apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Defaults to "en"; applyLocale runs only for another stored language, and it runs
            // before setContentView so the layout is inflated with the updated resources.
            String lng = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en");
            Locale locale = new Locale(lng);
            if (!lng.equals("en")) {
                applyLocale(this, locale);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash);
        try {
            // The premium flag is read again here because recolouring the layout and replacing the
            // tagline need the views created by setContentView.
            if (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("premiumapp", false)) {
                findViewById(R.id.main_layout).setBackgroundColor(Color.parseColor("#D6B47D"));
                ((TextView) findViewById(R.id.textView3)).setText("PREMIUM");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (getIntent().hasExtra("link")) {
                link = getIntent().getStringExtra("link");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any failure here, such as a missing view or font asset, only skips the styling; the
        // splash still goes on.
        try {
            TextView taglineText = findViewById(R.id.textView3);
            TextView appNameText = findViewById(R.id.textView);
            ImageView logoImage = findViewById(R.id.imageView4);
            ImageView smallLogoImage = findViewById(R.id.imageView);
            taglineText.setTypeface(loadTypeface(getApplicationContext()));
            appNameText.setTypeface(loadTypeface(getApplicationContext()));
            taglineText.setVisibility(View.VISIBLE);
            logoImage.setImageResource(R.drawable.ic_launcher1);

            smallLogoImage.setVisibility(View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Created here but started only by the splash thread after MainActivity is launched, so
        // this screen finishes about two seconds after the hand-off.
        CountDownTimer timer = new CountDownTimer(2000, 1000) {
            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                try {
                    finish();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        splashThread = new Thread() {
            @Override
            public void run() {

                // The finally block launches MainActivity even if the sleep is interrupted, so an
                // interrupt shortens the wait instead of cancelling the hand-off.
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {

                    Intent intent = new Intent(SplashScreen.this, MainActivity.class);
                    try {
                        if (!link.isEmpty()) {
                            intent.putExtra("link", link);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    startActivity(intent);
                    try {
                        timer.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        splashThread.start();
        try {
            // Marks the change log as shown on every launch through this screen, written right
            // after the thread starts and regardless of its outcome.
            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit()
                    .putBoolean("changeLogShown", true)
                    .apply();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        // Only request code 224, the one showPermissionDialog uses, is handled; any other code
        // does nothing.
        switch (requestCode) {
            case 224: {
                try {
                    // Granted and denied results take the same path: while the permission is still
                    // missing and at least two prompts have been made, the dialog is shown again;
                    // otherwise the splash thread is started. For example, after one prompt (count
                    // 1) any answer starts the thread.
                    if (grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        if (!hasPermissions(SplashScreen.this, this.permissions) && permissionRequestCount >= 2) {
                            showPermissionDialog();
                        } else {
                            splashThread.start();
                        }
                    } else {
                        if (!hasPermissions(SplashScreen.this, this.permissions) && permissionRequestCount >= 2) {
                            showPermissionDialog();
                        } else {
                            splashThread.start();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return;
            }
        }
    }

}
