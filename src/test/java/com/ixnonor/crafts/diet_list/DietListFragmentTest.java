/*
 * Covers the plan list shown by CourseSelectActivity and DietListActivity. The tests draw cached
 * plans for the current course, switch course through the header dialog, and open a plan in
 * PackListActivity, after an interstitial when one is loaded. They also retry after offline or
 * failed loads and check the tablet grid. setUp seeds shared preferences with a cached general
 * list, the seed date and two courses; tests that need the server remove or sidestep that cache.
 * list() lays the RecyclerView out so rows can be looked up by position, and name() reads a plan
 * row's title.
 */
package com.ixnonor.crafts.diet_list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.keto.you.PackListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import diet.GridDietAdapter;
import diet.LinearDietAdapter;
import love.learn.sex.app.R;
import model.ExercisePack;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DietListFragmentTest {
    /**
     * Builds plan JSON in the shape stored under the dietListJson keys. For example, plans("A",
     * "B") yields {"home":{"plans":[{"name":"A",...},{"name":"B",...}]}}. Each plan has goal "g"
     * and the two exercises e1 and e2, which is why a tapped plan carries 2 exercises.
     */
    static String plans(String... names) {
        StringBuilder s = new StringBuilder("{\"home\":{\"plans\":[");
        for (int i = 0; i < names.length; i++) {
            // A comma precedes every entry except the first, so a single name gives a one-element
            // array.
            s.append(i > 0 ? "," : "").append("{\"name\":\"").append(names[i])
                    .append("\",\"goals\":[\"g\"],\"exercises\":[\"e1\",\"e2\"]}");
        }
        return s.append("]}}").toString();
    }

    SharedPreferences prefs;
    StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
        Context ctx = RuntimeEnvironment.getApplication();
        // This is the preferences file named after the package, the one the app reads.
        prefs = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);
        // cached lists of today: no fetch is due
        prefs.edit().putString("dietListJson", plans("General"))
                .putString("courseDataSeed", new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(new Date()))
                .putString("courseVisibility", "[{\"name\":\"Communication\",\"package_name\":\"course.communication\"},"
                        + "{\"name\":\"Intimacy\",\"package_name\":\"course.intimacy\"}]").apply();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Without measure and layout the RecyclerView binds no rows, and
     * findViewHolderForAdapterPosition returns null. The 4000-pixel height leaves room for every
     * row these tests read.
     */
    static RecyclerView list(ActivityController<?> controller) {
        RecyclerView rv = controller.get().findViewById(R.id.dietListRv);
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 4000);
        return rv;
    }

    static String name(RecyclerView rv, int position) {
        // Reads the plan title of a laid-out row; position 0 is the header, so plans start at 1.
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.dietName)).getText().toString();
    }

    @Test
    public void drawsTheCachedListOfTheCurrentCourse() {
        // the general list was never cached
        prefs.edit().remove("dietListJson").putString("currentCourseId", "course.intimacy")
                .putString("dietListJson_course.intimacy", plans("Closeness", "Trust")).apply();
        ActivityController<CourseSelectActivity> controller = Robolectric.buildActivity(CourseSelectActivity.class).setup();
        RecyclerView rv = list(controller);
        assertTrue(rv.getAdapter() instanceof LinearDietAdapter);
        // There are three rows: the header at position 0 plus the two cached plans.
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals("Closeness", name(rv, 1));
        assertEquals("Trust", name(rv, 2));

        // the same fragment makes its view again, as on the way back from another screen
        FragmentManager fragments = controller.get().getSupportFragmentManager();
        Fragment fragment = fragments.findFragmentById(R.id.fragment_container);
        // Detaching and then attaching with commitNow tears down and rebuilds the fragment's view
        // synchronously, on the same fragment instance.
        fragments.beginTransaction().detach(fragment).commitNow();
        fragments.beginTransaction().attach(fragment).commitNow();
        rv = list(controller);
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals("Trust", name(rv, 2));
        // The adapter's private dietItems list still holds 2 plans, so rebuilding the view did not
        // add them a second time.
        assertEquals(2, ((ArrayList<?>) ReflectionHelpers.getField(rv.getAdapter(), "dietItems")).size());
    }

    @Test
    public void pickingACourseStoresItsKeysAndLoadsItsPlansFromTheServer() throws Exception {
        RecyclerView rv = list(Robolectric.buildActivity(DietListActivity.class).setup());
        assertEquals("General", name(rv, 1));
        // Tapping the header row at position 0 opens the course dialog, and item 1 picks Intimacy.
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("course.intimacy", prefs.getString("currentCourseId", ""));
        // The stored position is the dialog index of the chosen course.
        assertEquals(1, prefs.getInt("currentCourseIdPos", -1));
        assertEquals("Intimacy", prefs.getString("currentCourseName", ""));
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Choosing a course relaunches MainActivity with the fromCourseSelect flag set.
        assertTrue(main.getBooleanExtra("fromCourseSelect", false));
        // the courses tab opens anew: no cache for the course yet, so its plans come from the server
        ActivityController<DietListActivity> controller = Robolectric.buildActivity(DietListActivity.class).setup();
        // No cache exists for the new course, so the list waits for the server's answer. It polls
        // with up to 200 rounds of 50 ms real sleep and 50 ms of looper time until an adapter is
        // set.
        for (int i = 0; i < 200 && list(controller).getAdapter() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // The fetched plans are cached under the course key.
        assertTrue(prefs.getString("dietListJson_course.intimacy", "").contains("Closeness Week"));
        rv = list(controller);
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals("Talking Openly", name(rv, 1));
        // The header row is itself a TextView, and it shows the chosen course name.
        assertEquals("Intimacy", ((TextView) rv.findViewHolderForAdapterPosition(0).itemView).getText().toString());
    }

    @Test
    public void aPlanTapOpensPackListWithItsExercises() {
        RecyclerView rv = list(Robolectric.buildActivity(CourseSelectActivity.class).setup());
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PackListActivity.class.getName(), intent.getComponent().getClassName());
        // The plan travels as a serializable ExercisePack under pack_extra; its 2 exercises come
        // from plans().
        ExercisePack pack = (ExercisePack) intent.getSerializableExtra("pack_extra");
        assertEquals("General", pack.getName());
        assertEquals(2, pack.getExercises().size());
    }

    @Test
    public void aLoadedInterstitialShowsBeforeThePlan() {
        RecyclerView rv = list(Robolectric.buildActivity(CourseSelectActivity.class).setup());
        // A one-element array lets the anonymous ad below hand the captured callback back to the
        // test, since a local variable it captures cannot be reassigned.
        FullScreenContentCallback[] callback = new FullScreenContentCallback[1];
        ((LinearDietAdapter) rv.getAdapter()).setInterstitialAd(new InterstitialAd() {
            public void setFullScreenContentCallback(FullScreenContentCallback c) { callback[0] = c; }
            // show does nothing, so only the stored callback can continue the flow.
            public void show(android.app.Activity activity) { }
        });
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        // With an ad loaded, the tap does not start PackListActivity yet.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Dismissing the ad runs the stored callback, which then opens the plan.
        callback[0].onAdDismissedFullScreenContent();
        assertEquals(PackListActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineShowsTheDialogAndRetryDrawsTheList() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // The original network info is kept so connectivity can be restored before the retry.
        android.net.NetworkInfo connected = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivityController<CourseSelectActivity> controller = Robolectric.buildActivity(CourseSelectActivity.class).setup();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // While offline, the dialog is shown and no adapter is attached.
        assertEquals(null, list(controller).getAdapter());
        shadowOf(cm).setActiveNetworkInfo(connected);
        // The positive button retries. After the main looper idles, the cached list is drawn as 2
        // rows: the header plus the one General plan.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list(controller).getAdapter().getItemCount());
    }

    @Test
    public void aFailedFirstLoadOffersTheRetry() throws Exception {
        // The current course has no cached plans, so opening the screen needs the server, which is
        // stopped on the next line.
        prefs.edit().putString("currentCourseId", "course.intimacy").apply();
        server.stop();
        ActivityController<CourseSelectActivity> controller = Robolectric.buildActivity(CourseSelectActivity.class).setup();
        // The failed load shows its dialog asynchronously, so the loop polls until a dialog
        // exists.
        for (int i = 0; i < 200 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The new server is stored in the field so that tearDown stops this one.
        server = StubServer.start();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 200 && list(controller).getAdapter() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals("Talking Openly", name(list(controller), 1));
    }

    /**
     * Runs with the sw600dp qualifier, so the screen uses the tablet grid.
     */
    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletsGetTheGridWithTheCoursePickerAcross() {
        RecyclerView rv = list(Robolectric.buildActivity(CourseSelectActivity.class).setup());
        assertTrue(rv.getAdapter() instanceof GridDietAdapter);
        GridLayoutManager grid = (GridLayoutManager) rv.getLayoutManager();
        // Position 0, the course picker, spans 2 columns, while each plan row takes 1.
        assertEquals(2, grid.getSpanSizeLookup().getSpanSize(0));
        assertEquals(1, grid.getSpanSizeLookup().getSpanSize(1));
    }
}
