/*
 * Checks where MainActivity sends the user: the splash hand-off, bottom tabs and back handling,
 * the routes handleDeeplink takes, links caught by the home page's WebView, links passed at launch
 * as the "link" extra or the intent data, and the shareVia helper. A StubServer runs for each
 * test. open() resets the launch counter before every start. next() drains the started-activity
 * queue and skips premium promo screens, so the intent under test is the one returned. target()
 * names an intent by its class, or by its action when it has no component.
 */
package com.ixnonor.crafts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.ixnonor.crafts.fragment.community.CommunityActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.ixnonor.crafts.onboarding_activity.PrivacyAndTerms;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import love.learn.sex.app.R;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Context app;
    private StubServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * Advances the main looper by 100 ms of fake time; background threads are not waited for.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private MainActivity open(Intent intent) {
        // Every other launch after the second opens the premium offer; these tests look elsewhere.
        prefs().edit().putInt("appOpenedtime", 0).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return main;
    }

    private MainActivity launch(String link) {
        return open(new Intent(app, MainActivity.class).putExtra("link", link));
    }

    /**
     * Returns the first started intent whose class name does not contain "PremiumOneTime". It
     * returns null when the queue runs out.
     */
    private static Intent next(Activity activity) {
        idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        while (intent != null && intent.getComponent() != null
                && intent.getComponent().getClassName().contains("PremiumOneTime")) {
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return intent;
    }

    /**
     * Share and view intents are implicit and have no component, so the action stands in their
     * place.
     */
    private static String target(Intent intent) {
        return intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }

    @Test
    public void splashClearsTheCourseAppliesTheLanguageAndOpensTheHomeTab() throws Exception {
        // The course list key carries the course id (7) as a suffix. During setup the splash
        // removes all four course keys, while the language set here is applied later on
        // MainActivity.
        prefs().edit().putString("currentCourseId", "7").putString("dietListJson_7", "[]")
                .putInt("currentCourseIdPos", 1).putString("currentCourseName", "A").putString("languageset", "fr").commit();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertFalse(prefs().contains("currentCourseId"));
        assertFalse(prefs().contains("dietListJson_7"));
        assertFalse(prefs().contains("currentCourseIdPos"));
        assertFalse(prefs().contains("currentCourseName"));

        Intent started = null;
        // The splash starts MainActivity after a delay, so this polls up to 80 × 50 ms, about 4 s,
        // of real time.
        for (int i = 0; i < 80 && started == null; i++) {
            Thread.sleep(50);
            idle();
            started = shadowOf(splash).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), target(started));
        MainActivity main = open(started);
        assertEquals(View.VISIBLE, main.bottomNav.getVisibility());
        assertEquals(R.id.newTrackHomeFragment, main.bottomNav.getSelectedItemId());
        assertEquals("fr", main.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void tabsSwitchAndPreferencesRemoveTabs() {
        MainActivity main = open(new Intent(app, MainActivity.class));
        // By default the bottom menu has no community tab. After showNewAndHot is set, the tab is
        // present exactly when the bottom nav used is the one with id nav_view_keto.
        assertNull(main.bottomNav.getMenu().findItem(R.id.communityFragment));
        main.bottomNav.findViewById(R.id.articleRead).performClick();
        idle();
        assertEquals(R.id.articleRead, main.navController.getCurrentDestination().getId());
        assertEquals(R.id.articleRead, main.bottomNav.getSelectedItemId());

        prefs().edit().putBoolean("showNewAndHot", true).commit();
        MainActivity again = open(new Intent(app, MainActivity.class));
        assertEquals(again.bottomNav.getId() == R.id.nav_view_keto,
                again.bottomNav.getMenu().findItem(R.id.communityFragment) != null);
    }

    @Test
    public void backFromATabSelectsHomeAndOnHomeEachBackAsksToExit() {
        // courseLangs is set so that the courses tab exists to be clicked.
        prefs().edit().putString("courseLangs", "[\"en\"]").commit();
        MainActivity main = open(new Intent(app, MainActivity.class));
        for (int tab : new int[]{R.id.articleRead, R.id.dietListFragment, R.id.settingsFragment2}) {
            main.bottomNav.findViewById(tab).performClick();
            idle();
            assertEquals(tab, main.bottomNav.getSelectedItemId());
            // Back from any tab returns to the home tab and the newHome destination, without
            // asking to exit.
            main.onBackPressed();
            idle();
            assertEquals(R.id.newTrackHomeFragment, main.bottomNav.getSelectedItemId());
            assertEquals(R.id.newHome, main.navController.getCurrentDestination().getId());
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Back on home shows the exit dialog. Its negative button only closes it, and the next
        // back builds a new dialog whose positive button finishes the activity.
        main.onBackPressed();
        idle();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        main.onBackPressed();
        idle();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(again != exit && again.isShowing());
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void deepLinksOpenWhatTheyName() {
        MainActivity main = open(new Intent(app, MainActivity.class));

        // An openurl link starts an activity with fragment "webview". Opening that intent shows an
        // alert whose WebView loads the target URL with an appname query added.
        main.handleDeeplink("appscheme://app/openurl/https://content.example/page", "Page", main);
        Intent web = next(main);
        assertEquals("webview", web.getStringExtra("fragment"));
        open(web);
        AlertDialog page = ShadowAlertDialog.getLatestAlertDialog();
        WebView webView = (WebView) shadowOf(page).getView();
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("https://content.example/page?appname=love.learn.sex.app"));

        // A referral link whose URL ends in "#noparams" passes that URL through unchanged in the
        // args bundle.
        main.handleDeeplink("http://web.example/referralurl/https://content.example/ref#noparams", "", main);
        assertEquals("https://content.example/ref#noparams", next(main).getBundleExtra("args").getString("url"));
        main.handleDeeplink("appscheme://app/feedback", "", main);
        open(next(main));
        WebView feedback = (WebView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        assertTrue(shadowOf(feedback).getLastLoadedUrl().startsWith("https://content.example/feedback/index.php?appname=love.learn.sex.app"));

        // The path segment after /share/ names the app, and the rest of the path becomes the text
        // of an ACTION_SEND aimed at that app's package.
        main.handleDeeplink("appscheme://app/share/whatsapp/Hello there", "", main);
        Intent share = next(main);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals("Hello there", share.getStringExtra(Intent.EXTRA_TEXT));

        main.handleDeeplink("appscheme://app/category/romance/Romance", "", main);
        Intent videos = next(main);
        assertEquals(SecondMainActivity.class.getName(), target(videos));
        assertEquals("romance", videos.getStringExtra("code"));

        main.handleDeeplink("appscheme://app/article/12/first-date", "", main);
        Intent article = next(main);
        assertTrue(article.getBooleanExtra("articlefragment", false));
        assertEquals("12", article.getStringExtra("id"));

        // The remaining routes: buypremium opens onboarding, openurlexternally and plain https
        // links start views of their URL, and review opens the store page for this package.
        main.handleDeeplink("appscheme://app/buypremium", "", main);
        assertEquals(OnBoardingMainActivity.class.getName(), target(next(main)));

        main.handleDeeplink("appscheme://app/openurlexternally/https://other.example/a", "", main);
        assertEquals(Uri.parse("https://other.example/a"), next(main).getData());
        main.handleDeeplink("https://other.example/b", "", main);
        assertEquals(Uri.parse("https://other.example/b"), next(main).getData());
        main.handleDeeplink("appscheme://app/review", "", main);
        assertEquals("market://details?id=love.learn.sex.app", next(main).getDataString());

        // goback moves navigation back to newHome, and the handled link is recorded in the static
        // recentLinks.
        main.handleDeeplink("appscheme://app/goback", "", main);
        idle();
        assertEquals(R.id.newHome, main.navController.getCurrentDestination().getId());
        assertTrue(MainActivity.recentLinks.contains("appscheme://app/goback"));
    }

    @Test
    public void anOpenurlLinkOnTheHomePageOpensTheInAppPage() {
        MainActivity main = open(new Intent(app, MainActivity.class));
        WebView home = main.findViewById(R.id.newHome_webView);
        // The home WebView's client claims the app-scheme link, which takes two hops: it starts a
        // MainActivity, which then starts the page holder.
        assertTrue(shadowOf(home).getWebViewClient().shouldOverrideUrlLoading(home, "appscheme://app/openurl/https://content.example/page"));
        MainActivity linked = open(next(main));
        open(next(linked));
        WebView page = (WebView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://content.example/page?appname=love.learn.sex.app"));
    }

    @Test
    public void launchLinksAndExtrasOpenTheirPlaces() {
        // A courses link lands on the home tab until courseLangs is stored, and on the courses
        // screen after.
        assertEquals(R.id.newTrackHomeFragment, launch("https://app.example/courses/love").bottomNav.getSelectedItemId());
        assertEquals(R.id.articleRead, launch("https://app.example/PageArticle").navController.getCurrentDestination().getId());
        assertEquals(R.id.newTrackHomeFragment, launch("https://app.example/homePage").bottomNav.getSelectedItemId());
        prefs().edit().putString("courseLangs", "en,fr").commit();
        assertEquals(R.id.dietListFragment, launch("https://app.example/courses/love").navController.getCurrentDestination().getId());

        MainActivity articles = launch("https://app.example/articles");
        assertTrue(next(articles).getBooleanExtra("articlefragment", false));
        assertEquals("34", next(launch("https://app.example/article/34")).getStringExtra("id"));
        assertEquals(CommunityActivity.class.getName(), target(next(launch("https://app.example/hotAndNew"))));
        // Path segments are URL-decoded, so "first%20date" becomes "first date", and a tag search
        // also carries the boolean "tag".
        Intent tag = next(launch("https://app.example/tags/first%20date"));
        assertEquals("first date", tag.getStringExtra("code"));
        assertTrue(tag.getBooleanExtra("tag", false));
        assertEquals("romance", next(launch("https://app.example/category/romance")).getStringExtra("code"));
        // A video link carries its code and title in the path segments after /video/.
        Intent video = next(launch("https://app.example/video/abc123/First%20kiss/Love"));
        assertTrue(video.getBooleanExtra("playerfragment", false));
        assertEquals("abc123", video.getStringExtra("code"));
        assertEquals("First kiss", video.getStringExtra("title"));

        // Links given as the intent data are followed as well as those in the "link" extra, as are
        // the extras showCalorieTracker and fromCourseSelect.
        MainActivity privacy = open(new Intent(app, MainActivity.class).setData(Uri.parse("https://app.example/privacyPage")));
        Intent privacyPage = next(privacy);
        assertEquals(PrivacyAndTerms.class.getName(), target(privacyPage));
        assertEquals("privacy", privacyPage.getStringExtra("privacy"));
        Intent promo = next(open(new Intent(app, MainActivity.class).setData(Uri.parse("https://app.example/promoOneTime"))));
        assertTrue(promo.getBooleanExtra("fromPromoOneTime", false));
        Intent tracker = next(open(new Intent(app, MainActivity.class).putExtra("showCalorieTracker", true)));
        assertTrue(tracker.getBooleanExtra("openAIPage", false));

        MainActivity courses = open(new Intent(app, MainActivity.class).putExtra("fromCourseSelect", true));
        assertEquals(R.id.dietListFragment, courses.navController.getCurrentDestination().getId());
    }

    @Test
    public void shareGoesToTheNamedAppOrTheChooser() {
        MainActivity main = open(new Intent(app, MainActivity.class));
        MainActivity.shareVia(main, "telegram", "Look");
        Intent named = next(main);
        assertEquals("org.telegram.messenger", named.getPackage());
        assertEquals("Look", named.getStringExtra(Intent.EXTRA_TEXT));

        ComponentName messenger = new ComponentName("com.example.messenger", "com.example.messenger.Share");
        // Gives the shadow package manager one activity that accepts plain-text ACTION_SEND, so
        // the "all" case has a target to offer.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(messenger);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("text/plain");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(messenger, filter);
        MainActivity.shareVia(main, "all", "Look");
        Intent chooser = next(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent, which still carries the text, in EXTRA_INTENT.
        assertEquals("Look", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }
}
