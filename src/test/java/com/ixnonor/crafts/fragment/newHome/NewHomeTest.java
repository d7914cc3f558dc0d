/*
 * Tests the NewHome fragment hosted in a plain FragmentActivity, with a StubServer running for
 * each test. It covers the home page URL built from ApiHelper's query and stored preferences, how
 * the WebView client routes app, store and local links, the assistant image and search button, and
 * the offline dialog. setOnline switches the shadow ConnectivityManager between the network
 * captured at construction and none, so a test can go offline and come back.
 */
package com.ixnonor.crafts.fragment.newHome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.fragment.favorite.FavoriteActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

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
public class NewHomeTest {
    StubServer server;
    Context context = RuntimeEnvironment.getApplication();
    SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    /**
     * The network that is active at construction is kept so setOnline(true) can restore it after a
     * test has cleared it.
     */
    NetworkInfo connected = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();

    @Before
    public void start() {
        server = StubServer.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    FragmentActivity open() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its views can be found as soon as open
        // returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new NewHome()).commitNow();
        return activity;
    }

    void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to the fragment.
        shadowOf(cm).setActiveNetworkInfo(online ? connected : null);
    }

    @Test
    @Config(qualifiers = "night")
    public void loadsTheHomePageWithItsQueryAndStoresARandomCategory() throws Exception {
        // Each stored flag adds one parameter: showHomeCardAnimation adds "&showanimation" and
        // prefsPlan adds "&prefs=plan1", after the "&dark" that the night qualifier adds.
        prefs.edit().putBoolean("showHomeCardAnimation", true).putString("prefsPlan", "plan1").commit();
        WebView webView = open().findViewById(R.id.newHome_webView);
        assertEquals("file:///android_asset/onboarding/newhome.html" + new ApiHelper(context, null, null).getQueryParams(context)
                + "&dark&showanimation&prefs=plan1", shadowOf(webView).getLastLoadedUrl());
        // Polls up to 100 rounds, advancing the main looper 50 ms and sleeping 20 ms, until the
        // fragment's background work has stored "randomCategory"; the loop ends quietly and the
        // next assert reports a miss.
        for (int i = 0; i < 100 && !prefs.contains("randomCategory"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // The stored value must be one of three categories.
        assertTrue(prefs.getString("randomCategory", "").matches("relationships|communication|intimacy"));
    }

    @Test
    public void appLinksGoToMainActivityAndOtherLinksLeaveTheApp() {
        FragmentActivity activity = open();
        WebView webView = activity.findViewById(R.id.newHome_webView);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // An appscheme link is handled in the app: it starts MainActivity with a "link" extra that
        // keeps the category path, and true tells the WebView not to load it.
        assertTrue(client.shouldOverrideUrlLoading(webView, "appscheme://app/category/relationships"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("app.example/category/relationships", started.getStringExtra("link"));

        // A store link leaves the app as an ACTION_VIEW intent carrying the same URI.
        assertTrue(client.shouldOverrideUrlLoading(webView, "market://details?id=org.sample.keto"));
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("market://details?id=org.sample.keto", started.getDataString());

        // A link into the bundled page returns false, so the WebView loads it itself.
        assertFalse(client.shouldOverrideUrlLoading(webView, "file:///android_asset/onboarding/newhome.html#top"));
        // The favorites app link opens FavoriteActivity rather than MainActivity.
        assertTrue(client.shouldOverrideUrlLoading(webView, "appscheme://app/favorites"));
        assertEquals(FavoriteActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void assistantOpensThePremiumOfferAndTheButtonOpensSearch() {
        // With "showAssistant" stored true the assistant image starts visible.
        prefs.edit().putBoolean("showAssistant", true).commit();
        FragmentActivity activity = open();
        View assistant = activity.findViewById(R.id.assistantImageView);
        assertEquals(View.VISIBLE, assistant.getVisibility());
        // Tapping the assistant opens OnBoardingMainActivity marked "fromRemyAssistant" as its
        // source.
        assistant.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(OnBoardingMainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("fromRemyAssistant", started.getStringExtra("fromCardView"));

        // The voice button opens SecondMainActivity with the search flag set.
        activity.findViewById(R.id.main_fab_voice).performClick();
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SecondMainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("searchFragment", false));

        // Scrolling the WebView down 300 pixels hides the assistant, and scrolling back to the top
        // shows it again.
        activity.findViewById(R.id.newHome_webView).scrollTo(0, 300);
        assertEquals(View.GONE, assistant.getVisibility());
        activity.findViewById(R.id.newHome_webView).scrollTo(0, 0);
        assertEquals(View.VISIBLE, assistant.getVisibility());
    }

    @Test
    public void offlineDialogRetriesUntilOnline() {
        // Going offline before the fragment opens makes it show an alert dialog instead of loading
        // the page.
        setOnline(false);
        FragmentActivity activity = open();
        WebView webView = activity.findViewById(R.id.newHome_webView);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertNull(shadowOf(webView).getLastLoadedUrl());

        // Retrying while still offline replaces the dialog with a new showing one and still loads
        // nothing.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != dialog && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(shadowOf(webView).getLastLoadedUrl());

        // Once back online, the newest dialog's retry button loads the home page with its query.
        setOnline(true);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("file:///android_asset/onboarding/newhome.html?"));
    }
}
