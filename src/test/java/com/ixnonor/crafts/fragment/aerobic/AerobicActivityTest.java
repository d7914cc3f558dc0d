/*
 * Robolectric tests for the aerobics screen, with a StubServer started and stopped around each
 * test. The first test runs with night qualifiers. It checks that the WebView loads a local asset
 * page whose query string is ApiHelper's parameters plus the app name and a dark flag. It also
 * checks that re-creating the fragment's view loads the same address, and that a category from a
 * fixed set is stored once background work finishes. The second test removes the active network
 * and cancels the offline dialog.
 */
package com.ixnonor.crafts.fragment.aerobic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import id.ApiHelper;
import love.learn.sex.app.R;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AerobicActivityTest {
    StubServer server;
    Context context = RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        server = StubServer.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    @Config(qualifiers = "night")
    public void showsTheAerobicsPageAndStoresARandomCategory() throws Exception {
        AerobicActivity activity = Robolectric.buildActivity(AerobicActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.newHome_webView);
        // The expected address is built from ApiHelper's query parameters, so it follows the same
        // context as the activity.
        String page = "file:///android_asset/onboarding/newhome.html" + new ApiHelper(context, null, null).getQueryParams(context)
                + "&appname=aerobics.workout.weightloss&dark";
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
        // the same fragment makes its view again, as on the way back from another screen
        FragmentManager fragments = activity.getSupportFragmentManager();
        Fragment fragment = fragments.findFragmentById(R.id.fragment_container);
        // commitNow detaches and then re-attaches synchronously, which destroys and rebuilds the
        // fragment's view before the next assertion.
        fragments.beginTransaction().detach(fragment).commitNow();
        fragments.beginTransaction().attach(fragment).commitNow();
        assertEquals(page, shadowOf((WebView) activity.findViewById(R.id.newHome_webView)).getLastLoadedUrl());
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // The category is stored after a network round trip, so the loop polls up to 100 times,
        // each round stepping the looper 50 ms and sleeping 20 ms.
        for (int i = 0; i < 100 && !prefs.contains("randomAerobicCategory"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(prefs.getString("randomAerobicCategory", "").matches("cardio|dance|stretching"));
    }

    @Test
    public void offlineCancelClosesTheScreen() {
        // With no active network info, the activity treats the device as offline and shows its
        // dialog.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AerobicActivity activity = Robolectric.buildActivity(AerobicActivity.class).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs what the cancel click posted before the activity's finishing state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
