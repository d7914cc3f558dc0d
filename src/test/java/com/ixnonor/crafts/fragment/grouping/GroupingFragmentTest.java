/*
 * Tests GroupingFragment against a StubServer that is started before and stopped after each test.
 * The fragment shows groupings cached under "groupingDatas" in the app's shared preferences,
 * fetches the server's groupings and stores them back under the same key. open attaches the
 * fragment, waits for that store by polling for "Fitness", then lays the list out so its view
 * holders exist; groupName reads the name shown at one position.
 */
package com.ixnonor.crafts.fragment.grouping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import love.learn.sex.app.R;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GroupingFragmentTest {
    /**
     * Cached answer with two groups: the first holds one app, the second has no apps key at all.
     */
    static final String CACHED = "{\"home\":{\"groups\":[{\"id\":\"9\",\"name\":\"Cached group\",\"shortDescription\":\"from the cache\","
            + "\"imageUrl\":\"https://groupings.example/images/cached.png\",\"apps\":[{\"id\":\"91\",\"name\":\"Cached app\","
            + "\"packageName\":\"org.sample.cached\",\"frontImageUrl\":\"https://groupings.example/images/c.png\",\"color\":\"#AD1457\"}]},"
            + "{\"id\":\"8\",\"name\":\"No apps yet\"}]}}";
    StubServer server;
    Context context = RuntimeEnvironment.getApplication();
    /**
     * The preference file the fragment reads the cache from and writes the server's answer to.
     */
    SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

    @Before
    public void start() {
        server = StubServer.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    RecyclerView open(FragmentActivity activity) throws Exception {
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new GroupingFragment()).commitNow();
        // Polls up to 100 rounds, advancing the main looper 50 ms and sleeping 20 ms so the
        // background request can finish; if "Fitness" never arrives the loop just ends and the
        // later asserts report it.
        for (int i = 0; i < 100 && !prefs.getString("groupingDatas", "").contains("Fitness"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        RecyclerView list = activity.findViewById(R.id.groupingRecyclerView);
        // Measuring and laying out at 1080 by 1920 makes RecyclerView bind view holders, without
        // which findViewHolderForAdapterPosition returns null.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    String groupName(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.groupingName)).getText().toString();
    }

    @Test
    public void showsTheCacheFirstAndATapOpensThatAppsPage() throws Exception {
        prefs.edit().putString("groupingDatas", CACHED).commit();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecyclerView list = open(activity);
        // The list still shows the two cached groups even though the server's answer has already
        // been stored, as the check on the preference below confirms.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Cached group", groupName(list, 0));
        // a group without apps shows none, not the previous group's
        assertEquals(0, ((ViewGroup) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.groupingAppsContainer)).getChildCount());
        assertTrue(prefs.getString("groupingDatas", "").contains("Fitness"));

        ViewGroup apps = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.groupingAppsContainer);
        // Tapping the cached group's first app starts OtherAppsActivity with that app's package
        // name as "appName".
        apps.getChildAt(0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(OtherAppsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("org.sample.cached", started.getStringExtra("appName"));
    }

    @Test
    public void withoutACacheShowsTheServersGroupings() throws Exception {
        // With no cache, the list shows the server's groupings in order, Fitness then Creative.
        RecyclerView list = open(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Fitness", groupName(list, 0));
        assertEquals("Creative", groupName(list, 1));
    }
}
