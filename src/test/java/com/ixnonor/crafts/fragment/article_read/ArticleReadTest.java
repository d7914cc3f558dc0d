/*
 * Robolectric tests for MainActivity's articles tab, backed by a StubServer and by the app's
 * default-named preferences. There the tab keeps its cached JSON, the day that JSON was fetched,
 * an article count and a tap count. openTab builds MainActivity once per test, navigates to the
 * tab, and waits until rows appear or an alert dialog is showing. The tests cover locking after
 * two taps unless the premium flag is set or an article purchase arrives, opening the reader,
 * filling the cache and refreshing it once per day, and the offline dialog's retry and cancel.
 */
package com.ixnonor.crafts.fragment.article_read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import love.learn.sex.app.R;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ArticleReadTest {
    private StubServer server;
    private SharedPreferences prefs;
    private MainActivity activity;

    @Before
    public void setUp() {
        server = StubServer.start();
        Context context = RuntimeEnvironment.getApplication();
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Formats today plus offset days as "dd-MMM-yyyy" in the default locale, the form the tab
     * stores; an offset of -1 gives yesterday.
     */
    private static String day(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, offset);
        return new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(calendar.getTime());
    }

    /** Caches JSON as the tab stores it, fetched on the given day. */
    private void cache(String json, String fetchedOn) {
        // apply writes to disk asynchronously, but the in-memory preferences the tab reads change
        // at once.
        prefs.edit().putString("jsonval", json).putString("articleDataSeed", fetchedOn).apply();
    }

    private static String served() throws Exception {
        // Reads the file the stub server serves for the article list, relative to the working
        // directory, so assertions can be compared with what is served.
        return new String(Files.readAllBytes(Paths.get("stubs/data/content.example/articles/list.php")));
    }

    /** Opens the articles tab and waits until its list has rows (or a few seconds pass). */
    private RecyclerView openTab() throws Exception {
        // Repeated calls within one test reuse this activity, so taps and purchases carry over
        // between openings.
        if (activity == null) {
            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        }
        activity.navController.navigate(R.id.articleRead);
        idle();
        RecyclerView list = activity.findViewById(R.id.articleRecyclerView);
        // A showing dialog also ends the wait, because offline the list never gets rows.
        waitFor(() -> list.getChildCount() > 0 || ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return list;
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        // At most 100 rounds, about 5 s of sleep, and each round also steps the looper 50 ms.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static boolean locked(RecyclerView list, int row) {
        // Expects the list to be laid out with a view at that row; a visible lock icon marks it as
        // locked.
        return list.getChildAt(row).findViewById(R.id.articleLock).getVisibility() == View.VISIBLE;
    }

    @Test
    public void cachedListIsLockedAfterTwoTapsUnlessPremium() throws Exception {
        cache(served(), day(0));
        RecyclerView list = openTab();
        assertEquals(3, list.getAdapter().getItemCount());
        assertFalse(locked(list, 0));

        // Two taps open two articles in the reader; after that a free user finds them locked.
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        // Each tap adds one to the stored count, so two taps give 2.
        assertEquals(2, prefs.getInt("articleClickNumber", 0));
        // Reopening the tab rebinds the rows, which are now locked.
        list = openTab();
        assertTrue(locked(list, 0));
        list.getChildAt(0).performClick();
        // Tapping a locked row sends a free user to onboarding instead of the reader.
        assertEquals(OnBoardingMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        prefs.edit().putBoolean("purchased", true).apply();
        assertFalse(locked(openTab(), 0));
    }

    @Test
    public void anArticlePurchaseUnlocksTheLockedArticles() throws Exception {
        cache(served(), day(0));
        // Starting the count at 2 puts a free user straight into the locked state without tapping.
        prefs.edit().putInt("articleClickNumber", 2).apply();
        assertTrue(locked(openTab(), 0));
        // The purchase is acknowledged, is for "unlock_articles_14" with purchase state 0, and
        // arrives with an OK response code.
        activity.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                Collections.singletonList(new Purchase("{\"orderId\":\"GPA.2\",\"productId\":\"unlock_articles_14\",\"purchaseState\":0,"
                        + "\"purchaseToken\":\"token\",\"acknowledged\":true}", "sig")));
        assertFalse(locked(openTab(), 0));
    }

    @Test
    public void tapOpensTheReaderOnThatArticle() throws Exception {
        cache(served(), day(0));
        openTab().getChildAt(1).performClick();
        idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SecondMainActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("articlefragment", false));
        // The second row opens the reader with article id "102".
        assertEquals("102", intent.getStringExtra("id"));
    }

    @Test
    public void emptyCacheIsFilledFromTheServer() throws Exception {
        RecyclerView list = openTab();
        assertEquals(3, list.getAdapter().getItemCount());
        // Whitespace is removed from both sides, so only the JSON content is compared and its
        // layout does not matter.
        assertEquals(served().replaceAll("\\s", ""), prefs.getString("jsonval", "").replaceAll("\\s", ""));
        // The cache stores the article count alongside the JSON.
        assertEquals(3, prefs.getInt("jsonvalLength", 0));
    }

    @Test
    public void cacheIsRefreshedOncePerDay() throws Exception {
        // A one-article cache dated today is shown as it is, without fetching.
        String oneArticle = "[{\"id\":7,\"Title\":\"Old\",\"Author\":\"A\"}]";
        cache(oneArticle, day(0));
        assertEquals(1, openTab().getAdapter().getItemCount());
        assertEquals(oneArticle, prefs.getString("jsonval", ""));

        // Back-dating the fetch day to yesterday makes the next opening refetch, after which both
        // stored day keys become today.
        prefs.edit().putString("articleDataSeed", day(-1)).apply();
        RecyclerView list = openTab();
        // The refetch finishes in the background, so the test waits for the new count of 3.
        waitFor(() -> prefs.getInt("jsonvalLength", 0) == 3);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(day(0), prefs.getString("articleDataSeed", ""));
        assertEquals(day(0), prefs.getString("articleSeed", ""));
        assertEquals(3, prefs.getInt("jsonvalLength", 0));
    }

    @Test
    public void offlineDialogRetriesAndCancelGoesHome() throws Exception {
        cache(served(), day(0));
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The original network is kept so that it can be restored for the retry.
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        RecyclerView list = openTab();
        // Offline, the list gets no adapter at all.
        assertEquals(null, list.getAdapter());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());

        // Retry while still offline asks again; once online it shows the list.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        AlertDialog again = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Retrying while still offline shows a new dialog instance rather than reusing the old
        // one.
        assertTrue(again != dialog && again.isShowing());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(3, list.getAdapter().getItemCount());

        shadowOf(connectivity).setActiveNetworkInfo(null);
        openTab();
        AlertDialog offline = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        offline.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(offline.isShowing());
        // Cancelling closes the dialog and navigates to the newHome destination.
        assertEquals(R.id.newHome, activity.navController.getCurrentDestination().getId());
    }
}
