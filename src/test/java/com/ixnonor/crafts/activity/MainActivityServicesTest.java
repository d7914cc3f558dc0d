/*
 * Drives MainActivity under Robolectric against a StubServer started for each test. It checks the
 * premium offer and purchase handling, reminders and notification channels, the promo dialog,
 * lists fetched from the server, menu entries that appear on a later start, the notification
 * permission request, streak popups and an ad callback. The tests share state through the
 * package-named SharedPreferences and through static fields on ApiHelper and MainActivity, which
 * setUp and tearDown reset so one test's premium flag or price cannot leak into the next. Each
 * test starts the activity through open(), and uses await() to poll for results that background
 * work delivers later.
 */
package com.ixnonor.crafts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.android.material.navigation.NavigationView;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.squareup.picasso.Picasso;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import ce.ResultDialog;
import id.ApiHelper;
import love.learn.sex.app.R;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityServicesTest {
    /**
     * Application context from Robolectric; prefs() opens the same preferences file the activity
     * reads and writes.
     */
    private Context app;
    private StubServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Installs the WorkManager test setup before any activity starts, so the reminders that a
        // start enqueues can be queried by tag in remindersAreScheduledAndChannelsExist.
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        // The server must be running before the first activity is built, because a start already
        // sends requests; tearDown stops it.
        server = StubServer.start();
        ApiHelper.premiumActive = false;
        ApiHelper.monthlyPrice = null;
        // Marks the promo splash as already shown so that tests other than the promo test don't
        // get its dialog; promo() clears this to make the dialog appear.
        MainActivity.splashShown = true;
    }

    @After
    public void tearDown() {
        server.stop();
        ApiHelper.premiumActive = false;
        ApiHelper.monthlyPrice = null;
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * Advances the paused main looper by 50 ms of fake time and runs what falls due; it does not
     * wait for real background threads.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Tries at most 200 rounds, each with a 50 ms real sleep for background threads and a 50 ms
     * looper advance for their posted results, so it gives up after about 200 × 50 = 10,000 ms. It
     * returns quietly on timeout and leaves the failure to the next assertion.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
    }

    /**
     * The launch counter is written before the activity is built so the start-up logic reads the
     * chosen value: open(0) keeps the premium offer away, and open(3) triggers it. setup() runs
     * create, start and resume, and idle() lets posted work run.
     */
    private MainActivity open(int openedBefore) {
        prefs().edit().putInt("appOpenedtime", openedBefore).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        idle();
        return main;
    }

    /**
     * Uses the same pattern as the stored purchase date, so a timestamp shifted back by whole days
     * can be written as the consumable's purchase date.
     */
    private static String fmt(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(millis));
    }

    @Test
    public void premiumDialogOfferPurchaseResultAndConsumableExpiry() throws Exception {
        MainActivity main = open(0);
        ApiHelper.monthlyPrice = "$4.99";
        main.showPremiumDialog();
        Dialog premium = ShadowDialog.getLatestDialog();
        assertTrue(premium.isShowing());
        // Tapping the card closes the dialog at once. The purchase attempt then ends in a toast
        // that arrives later, so the test waits for it.
        premium.findViewById(R.id.premiumcardview).performClick();
        assertFalse(premium.isShowing());
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Try again later", ShadowToast.getTextOfLatestToast());

        Purchase bought = new Purchase("{\"orderId\":\"GPA.1\",\"packageName\":\"love.learn.sex.app\",\"productId\":\"rstream_premium__iap_ios3\","
                + "\"purchaseTime\":1,\"purchaseState\":0,\"purchaseToken\":\"token\",\"acknowledged\":false}", "sig");
        // One OK update with one purchase sets the static flag, stores premiumapp and shows an
        // alert.
        main.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                Collections.singletonList(bought));
        assertTrue(ApiHelper.premiumActive);
        assertTrue(prefs().getBoolean("premiumapp", false));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        Purchase pending = new Purchase(bought.getOriginalJson().replace("\"purchaseState\":0", "\"purchaseState\":4"), "sig");
        main.handlePurchase(pending);
        assertEquals("Sorry, Your purchase is still pending", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        ApiHelper.premiumActive = false;
        // With the flag cleared and a SIM country set, three earlier opens make this start launch
        // the onboarding screen as the offer.
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimCountryIso("fr");
        MainActivity offered = open(3);
        Intent offer = shadowOf(offered).getNextStartedActivity();
        assertEquals(OnBoardingMainActivity.class.getName(), offer.getComponent().getClassName());

        // Backdates the consumable purchase by 2 × 86,400,000 ms, which is two days. The flag is
        // written as false first, so the start itself must set it back to true.
        prefs().edit().putString("fullAppConsumablePurchaseDate", fmt(System.currentTimeMillis() - 2 * 86_400_000L))
                .putBoolean("ConsumablePremiumFullApp", false).commit();
        open(0);
        assertTrue(prefs().getBoolean("ConsumablePremiumFullApp", false));
        // Eight days back is past the limit, so the start writes both flags as false. The default
        // of true in getBoolean proves they were written as false and not just missing.
        prefs().edit().putString("fullAppConsumablePurchaseDate", fmt(System.currentTimeMillis() - 8 * 86_400_000L)).commit();
        open(0);
        assertFalse(prefs().getBoolean("ConsumablePremiumFullApp", true));
        assertFalse(prefs().getBoolean("premiumapp", true));
    }

    @Test
    public void remindersAreScheduledAndChannelsExist() throws Exception {
        open(0);
        WorkManager work = WorkManager.getInstance(app);
        // A second start must not add a second job: after two opens, each of the three tags still
        // has exactly one.
        open(0);
        for (String tag : new String[]{"newPremiumNotify", "premiumNotifyEvening", "StreakNotify"})
            assertEquals(tag, 1, work.getWorkInfosByTag(tag).get().size());
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        assertNotNull(notifications.getNotificationChannel("BeautyTips"));
        assertNotNull(notifications.getNotificationChannel("Others"));
    }

    /**
     * The string stored under messageSplash is the history of promo messages already seen. The
     * dialog appears only after the server answers, so promo() waits until it is showing.
     */
    private MainActivity promo(String seen) throws Exception {
        MainActivity.splashShown = false;
        prefs().edit().putString("messageSplash", seen).commit();
        MainActivity main = open(0);
        await(() -> main.splashDialog != null && main.splashDialog.isShowing());
        return main;
    }

    @Test
    public void promoSettingsAreStoredAndItsDialogButtonsAct() throws Exception {
        // Each test builds a new application, but the singleton can already be set in this JVM,
        // and setting it again throws, so that case is ignored.
        try {
            // The library's start-up provider does not run under Robolectric.
            Picasso.setSingletonInstance(new Picasso.Builder(app).build());
        } catch (IllegalStateException alreadySet) {
        }
        // These flags start as false so that the assertions below show the promo settings from the
        // server turning them on.
        prefs().edit().putBoolean("showAds", false).putBoolean("showAssistant", false).putBoolean("NotifyPermissionAsked", true).commit();
        // With no real message seen yet, the first message is shown; its button only closes the
        // dialog and starts nothing.
        MainActivity display = promo("empty");
        assertTrue(prefs().getBoolean("showAds", false));
        assertTrue(prefs().getBoolean("showAssistant", false));
        assertTrue(prefs().getBoolean("showNewAndHot", false));
        assertEquals("New this week: five talks that bring you closer", ((TextView) display.splashDialog.findViewById(R.id.textFlash)).getText().toString());
        display.splashDialog.findViewById(R.id.flashButton).performClick();
        idle();
        assertFalse(display.splashDialog.isShowing());
        assertNull(shadowOf(display).getNextStartedActivity());

        // Once the first message is in the history, the next one is shown. Its button appends it
        // to messageSplash and starts the article screen.
        MainActivity url = promo("empty | New this week: five talks that bring you closer");
        assertEquals("Read the new articles", ((TextView) url.splashDialog.findViewById(R.id.textFlash)).getText().toString());
        url.splashDialog.findViewById(R.id.flashButton).performClick();
        idle();
        assertFalse(url.splashDialog.isShowing());
        assertTrue(prefs().getString("messageSplash", "").contains("Read the new articles"));
        assertTrue(shadowOf(url).getNextStartedActivity().getBooleanExtra("articlefragment", false));

        // Passing the updated history on shows the third message, whose button opens the
        // onboarding screen.
        MainActivity inapp = promo(prefs().getString("messageSplash", ""));
        assertEquals("Try Premium free for a week", ((TextView) inapp.splashDialog.findViewById(R.id.textFlash)).getText().toString());
        inapp.splashDialog.findViewById(R.id.flashButton).performClick();
        idle();
        assertEquals(OnBoardingMainActivity.class.getName(), shadowOf(inapp).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void remoteListsAreStored() throws Exception {
        MainActivity main = open(0);
        // fetchLanguages is not visible to the test, so it is called by reflection. It writes
        // three keys from separate responses, and the test waits for all of them.
        ReflectionHelpers.callInstanceMethod(main, "fetchLanguages");
        await(() -> prefs().contains("appLanguages") && prefs().contains("courseVisibility") && prefs().contains("aerobicLangs"));
        assertTrue(prefs().getString("appLanguages", "").contains("\"fr\""));
        assertTrue(prefs().getBoolean("multiplelanguages", false));
        assertTrue(prefs().getString("courseVisibility", "").contains("course.intimacy"));
        assertEquals("[\"en\",\"es\",\"pt\"]", prefs().getString("aerobicLangs", ""));
    }

    @Test
    public void afterOneStartTheNextShowsTheCoursesTabWithTheServersCourses() throws Exception {
        // The first start has no courses tab but fetches courseLangs in the background, and the
        // tab appears on the next start.
        assertNull(open(0).bottomNav.getMenu().findItem(R.id.dietListFragment));
        await(() -> prefs().contains("courseLangs"));
        MainActivity next = open(0);
        next.bottomNav.findViewById(R.id.dietListFragment).performClick();
        await(() -> next.findViewById(R.id.dietListRv) != null && ((RecyclerView) next.findViewById(R.id.dietListRv)).getAdapter() != null);
        RecyclerView courses = next.findViewById(R.id.dietListRv);
        // Robolectric does no layout pass by itself, so the list is measured and laid out tall
        // enough (4,000 px) for row view holders to exist. Position 1 holds the course whose name
        // is checked.
        courses.measure(0, 0);
        courses.layout(0, 0, 480, 4000);
        assertEquals("Talking Openly", ((TextView) courses.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.dietName)).getText().toString());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void afterOneStartTheNextShowsGroupingsInTheSideMenu() throws Exception {
        NavigationView first = ReflectionHelpers.getField(open(0), "navView");
        assertNull(first.getMenu().findItem(R.id.groupingFragment));
        await(() -> prefs().contains("groupingDatas"));
        NavigationView next = ReflectionHelpers.getField(open(0), "navView");
        assertTrue(next.getMenu().findItem(R.id.groupingFragment).isVisible());
    }

    @Test
    public void theNotificationPermissionIsAskedForOnce() {
        // The first start requests POST_NOTIFICATIONS; on the second start nothing is requested,
        // because the first recorded that it had asked.
        assertEquals(android.Manifest.permission.POST_NOTIFICATIONS, shadowOf(open(0)).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(shadowOf(open(0)).getLastRequestedPermission());
    }

    @Test
    public void videosOnTwoDaysInARowShowTheTwoDayMilestoneOnResume() {
        // A single play sets the count to 1. The day is then moved to yesterday, and two more
        // plays in one day raise it only to 2.
        Intent play = new Intent(app, SecondMainActivity.class).putExtra("playerfragment", true).putExtra("code", "rm1DateNt01");
        Robolectric.buildActivity(SecondMainActivity.class, play).setup();
        assertEquals(1, prefs().getInt("VideoStreakCount", 0));
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        // Locale.US keeps the digits in the same yyyy-MM-dd form that the stored day is compared
        // against.
        prefs().edit().putString("VideoStreakDay", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(yesterday.getTime())).commit();
        Robolectric.buildActivity(SecondMainActivity.class, play).setup();
        Robolectric.buildActivity(SecondMainActivity.class, play).setup();
        assertEquals(2, prefs().getInt("VideoStreakCount", 0));

        open(0);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup instanceof ResultDialog && popup.isShowing());
        assertEquals("Joyful Success Duet", ((TextView) popup.findViewById(R.id.streakTitle)).getText().toString());
    }

    @Test
    public void streakMilestoneShowsItsPopupOnResume() {
        // With the count at 7 and the flag set, a start shows the milestone popup and writes the
        // flag as false. With the count at 8, no ResultDialog is showing.
        prefs().edit().putBoolean("streakIncreased", true).putInt("VideoStreakCount", 7).commit();
        open(0);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup instanceof ResultDialog);
        assertTrue(popup.isShowing());
        assertEquals("Lucky Streak Symphony", ((TextView) popup.findViewById(R.id.streakTitle)).getText().toString());
        assertFalse(prefs().getBoolean("streakIncreased", true));

        popup.dismiss();
        prefs().edit().putBoolean("streakIncreased", true).putInt("VideoStreakCount", 8).commit();
        open(0);
        assertFalse(ShadowDialog.getLatestDialog() instanceof ResultDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void dismissedAdOpensTheVideoList() {
        MainActivity main = open(0);
        // Dismissing the full-screen ad starts the video list, with the category code passed as
        // the extra "code".
        new VideoListAdCallback(main, "romance", "Romance", false, true).onAdDismissedFullScreenContent();
        idle();
        Intent videos = shadowOf(main).getNextStartedActivity();
        assertTrue(videos.getBooleanExtra("videofragment", false));
        assertEquals("romance", videos.getStringExtra("code"));
    }
}
