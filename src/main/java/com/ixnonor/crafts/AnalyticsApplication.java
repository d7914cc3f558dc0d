package com.ixnonor.crafts;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.work.Configuration;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * The app's Application: applies the stored theme, starts the default FirebaseApp from the config
 * values in res/values, hands on the app's analytics, and lets WorkManager start on demand.
 */
public class AnalyticsApplication extends Application implements Configuration.Provider {
    private FirebaseAnalytics analytics;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // The theme chosen in Settings.
            AppCompatDelegate.setDefaultNightMode(getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("themeOfApp", AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (FirebaseApp.getApps(this).isEmpty()) FirebaseApp.initializeApp(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized FirebaseAnalytics getAnalytics() {
        if (analytics == null) analytics = FirebaseAnalytics.getInstance(this);
        return analytics;
    }

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}
