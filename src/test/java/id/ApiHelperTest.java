/*
 * Checks ApiHelper's query-string builders, its two HTTP clients against a stub server, the URL
 * prefix patterns, video-link parsing and the stored favorites list. setUp stores the "fr"
 * language and starts the stub server before each test. tearDown stops the server, so each test
 * gets its own server.
 */
package id;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.ixnonor.crafts.others.FavoriteItem;
import com.koushikdutta.ion.Ion;
import com.loopj.android.http.TextHttpResponseHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

import cz.msebera.android.httpclient.Header;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ApiHelperTest {
    private Context context;
    private ApiHelper helper;
    private StubServer server;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The language is stored before the helper is built, so the built queries are expected to
        // carry lang=fr.
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putString("languageset", "fr").apply();
        helper = new ApiHelper(context, null, null);
        helper.initialize();
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void queryBuildersCarryAppLanguageVersionAndCountry() {
        // The parameters are expected in the order appname, lang, version, country, with the
        // country taken from the static countryCode.
        String expected = "appname=love.learn.sex.app&lang=fr&version=1&country=" + ApiHelper.countryCode;
        // getQueryParams starts a query with "?", while getAppParams gives the same pairs led by
        // "&" to append to a URL that already has one.
        assertEquals("?" + expected, helper.getQueryParams(context));
        assertEquals("&" + expected, helper.getAppParams(context));
    }

    @Test
    public void loopjAndIonFetchTheCodesUrlsFromTheServer() throws Exception {
        // The assertions expect "?id=102" to return one article with id 102 and the plain query to
        // return three articles.
        String articles = "https://content.example/otherapps/videoFeeds/article_json.php";
        String[] one = new String[1];
        helper.getHttpClient().get(context, articles + "?id=102" + helper.getAppParams(context), new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                one[0] = responseString;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Writing a value on failure also ends the wait loop; the later JSON parse of
                // "failure …" then fails the test.
                one[0] = "failure " + statusCode;
            }
        });
        JsonArray[] all = new JsonArray[1];
        Ion.with(context).load(articles + helper.getQueryParams(context)).asJsonArray().setCallback((e, result) -> all[0] = result);
        // Waits for both callbacks: each round sleeps 50 ms of real time and advances the main
        // looper 50 ms, for at most 200 rounds, about ten seconds.
        for (int i = 0; i < 200 && (one[0] == null || all[0] == null); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        JsonArray byId = JsonParser.parseString(one[0]).getAsJsonArray();
        assertEquals(1, byId.size());
        assertEquals(102, byId.get(0).getAsJsonObject().get("id").getAsInt());
        assertEquals(3, all[0].size());
    }

    @Test
    public void eachPatternLeavesThePartAfterItsPrefix() {
        // Splitting on a pattern leaves the text after its prefix at index 1; for openurl that
        // remainder is itself a whole URL, kept intact.
        assertEquals("abc", UrlPatterns.referralUrlPattern.split("https://app.example/referralurl/abc")[1]);
        assertEquals("whatsapp/hi", UrlPatterns.sharePattern.split("https://app.example/share/whatsapp/hi")[1]);
        assertEquals("kiss", UrlPatterns.categoryPattern.split("https://app.example/category/kiss")[1]);
        assertEquals("12", UrlPatterns.articlePattern.split("https://app.example/article/12")[1]);
        assertEquals("https://x.example/a", UrlPatterns.openUrlPattern.split("https://app.example/openurl/https://x.example/a")[1]);
        assertEquals("p", UrlPatterns.openUrl2Pattern.split("https://app.example/openurl2/p")[1]);
        assertEquals("q", UrlPatterns.openUrlExternallyPattern.split("https://app.example/openurlexternally/q")[1]);
    }

    @Test
    public void videoLinkGivesCodeTitleAndChannel() {
        FavoriteItem item = new FavoriteItem();
        // The link is split on "/" into code, title and channel in that order.
        item.setCodeFromUrl("abc123/First kiss/Love Channel");
        assertEquals("abc123", item.getCode());
        assertEquals("First kiss", item.getTitle());
        assertEquals("Love Channel", item.getChannel());
        assertTrue(item.getImageUrl().contains("abc123"));
    }

    @Test
    public void favoritesAreReadBackFromPreferences() {
        FavoriteItem item = new FavoriteItem();
        item.setCodeFromUrl("v1/Title/Channel");
        helper.favorites.addFavorite(item);
        // Adding the same item twice is expected to leave one stored entry.
        helper.favorites.addFavorite(item);

        // A new ApiHelper sees the favorite, so favorites are read back from preferences, not kept
        // only in the first helper.
        ArrayList<FavoriteItem> all = new ApiHelper(context, null, null).favorites.getAllFavorites();
        assertEquals(1, all.size());
        assertEquals("Title", all.get(0).getTitle());
        assertTrue(helper.favorites.isFavorite("v1"));

        // Favorites are removed by code, the same key that isFavorite looks up.
        helper.favorites.removeFavorite("v1");
        assertFalse(helper.favorites.isFavorite("v1"));
    }
}
