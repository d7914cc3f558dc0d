/*
 * Drives the onboarding screen in two modes chosen by intent extras. One mode starts a purchase
 * that cannot complete under Robolectric and checks the failure path. The other, "changePrefs",
 * saves chosen topics and closes the screen.
 */
package com.ixnonor.crafts.onboarding_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import id.ApiHelper;
import love.learn.sex.app.R;

@RunWith(RobolectricTestRunner.class)
public class OnBoardingMainActivityTest {
    Context context = RuntimeEnvironment.getApplication();

    @Test
    public void showsTheKnownPriceAndTheBuyButtonEndsUnpaid() throws Exception {
        // These are static fields, so they must be set before the activity is built for the screen
        // to show the price, and they stay set for the rest of the process.
        ApiHelper.monthlyPrice = "$9.99";
        ApiHelper.premiumProductId = "rstream_premium__iap_ios3";
        Intent intent = new Intent(context, OnBoardingMainActivity.class).putExtra("fromCardView", "fromCardView");
        OnBoardingMainActivity activity = Robolectric.buildActivity(OnBoardingMainActivity.class, intent).setup().get();
        assertTrue(((TextView) activity.findViewById(R.id.onBoardingPrice)).getText().toString().contains("$9.99"));

        activity.findViewById(R.id.onBoardingBuy).performClick();
        // Polls for the billing answer: each round advances the main looper 50 ms and sleeps 20 ms
        // of real time so that other threads can post, for at most 100 rounds, stopping as soon as
        // any toast exists.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // The unpaid ending is expected to show "Try again later", leave "premiumapp" false and
        // still mark "introductoryshow" as true.
        assertEquals("Try again later", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getBoolean("premiumapp", false));
        assertTrue(activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getBoolean("introductoryshow", false));
    }

    @Test
    public void changePrefsStoresTheChosenTopicsAsPrefsPlan() {
        Intent intent = new Intent(context, OnBoardingMainActivity.class).putExtra("changePrefs", "changePrefs");
        OnBoardingMainActivity activity = Robolectric.buildActivity(OnBoardingMainActivity.class, intent).setup().get();
        ViewGroup list = activity.findViewById(R.id.prefsList);
        ((CheckBox) list.getChildAt(0)).setChecked(true);
        ((CheckBox) list.getChildAt(2)).setChecked(true);
        activity.findViewById(R.id.prefsSave).performClick();
        assertEquals("dating,intimacy", activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getString("prefsPlan", ""));
        // Saving the topics is expected to finish the activity as well.
        assertTrue(activity.isFinishing());
    }
}
