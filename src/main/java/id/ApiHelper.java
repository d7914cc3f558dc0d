/*
 * One ApiHelper serves the app: its constructor picks the analytics instance kept in a static
 * field, and initialize fills the static version and country that every query string later reads,
 * so params built before initialize carry version=0 and an empty country. The static fields are
 * shared by all code and instances; premiumActive, premiumProductId, monthlyPrice, priceMacro and
 * category are not assigned in this class. Requests go through one AsyncHttpClient, which
 * RequestHandle cancels as a whole, and favorites live in the package-named preferences file as
 * one JSON string.
 */
package id;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.others.FavoriteItem;
import com.loopj.android.http.AsyncHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import love.learn.sex.app.R;

/**
 * App-wide state and the app's server access: the HTTP client, the query that tells the server
 * which app, language, version and country asks, analytics events and the saved favorites.
 */
public class ApiHelper {
    public static boolean premiumActive = false;
    public static String countryCode = "";
    public static String defaultTitle = "";
    public static String premiumProductId = "";
    public static String monthlyPrice = "";
    public static String priceMacro = "";
    public static String userTopicId = "";
    public static String category = "";
    public static int versionCode = 0;

    /**
     * Static so logEvent can use it without an instance; each new ApiHelper replaces it, and
     * before the first one events are only written to the log.
     */
    private static FirebaseAnalytics firebase;

    public String appVersion = "";
    public final RequestHandle requestHandle = new RequestHandle();
    public final Favorites favorites;

    private final Context context;
    private final AsyncHttpClient client = new AsyncHttpClient();

    public ApiHelper(Context context, FirebaseAnalytics analytics, FirebaseAnalytics firebaseAnalytics) {
        // The application context is kept when there is one, so an activity passed in is not held
        // by this object or its Favorites.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        try {
            // Precedence: firebaseAnalytics, then analytics, then the app-wide instance.
            firebase = firebaseAnalytics != null ? firebaseAnalytics
                    : analytics != null ? analytics : FirebaseAnalytics.getInstance(this.context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        favorites = new Favorites(this.context);
    }

    /** Reads the version, the country and the default title once the app starts. */
    public void initialize() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = info.versionName;
            // If the package lookup fails, appVersion stays "" and versionCode stays 0.
            versionCode = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String sim = telephony != null ? telephony.getSimCountryIso() : null;
            // The SIM's ISO code comes in lower case, so "us" becomes "US"; with no SIM the device
            // locale's country is used, which may itself be empty.
            countryCode = sim != null && !sim.isEmpty() ? sim.toUpperCase(Locale.US) : Locale.getDefault().getCountry();
        } catch (Exception e) {
            e.printStackTrace();
        }
        defaultTitle = context.getString(R.string.app_name);
        // For a package named pkg with version code 12 this is "pkg_v12".
        userTopicId = context.getPackageName() + "_v" + versionCode;
        Log.d("ApiHelper", "initialized " + appVersion + " " + countryCode);
    }

    public AsyncHttpClient getHttpClient() {
        return client;
    }

    /** Starts a query after a bare path: "?appname=...&lang=...&version=...&country=...". */
    public String getQueryParams(Context ctx) {
        return "?" + params(ctx);
    }

    /** Continues a query that already has its "?": "&appname=...&lang=...". */
    public String getAppParams(Context ctx) {
        return "&" + params(ctx);
    }

    private String params(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);
        try {
            // Each text value is URL-encoded; for package a.b, language "fr", version 12 and
            // country "FR" the result is "appname=a.b&lang=fr&version=12&country=FR". The language
            // falls back to "en" when "languageset" was never saved.
            return "appname=" + URLEncoder.encode(ctx.getPackageName(), "UTF-8")
                    + "&lang=" + URLEncoder.encode(prefs.getString("languageset", "en"), "UTF-8")
                    + "&version=" + versionCode
                    + "&country=" + URLEncoder.encode(countryCode == null ? "" : countryCode, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            // If encoding throws, only the raw package name is sent.
            return "appname=" + ctx.getPackageName();
        }
    }

    public static void logEvent(String name, String label, String category, boolean flag) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("label", label);
            bundle.putString("category", category);
            bundle.putBoolean("flag", flag);
            // Characters other than letters, digits and underscores become underscores, so "open
            // video" is sent as "open_video", while the debug log keeps the raw name.
            if (firebase != null) firebase.logEvent(name.replaceAll("[^A-Za-z0-9_]", "_"), bundle);
            Log.d("ApiHelper", "event " + name + " " + label + " " + category);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Whether a network is up; with showMessage a toast says so when it is not. */
    public static boolean checkConnection(Context ctx, boolean showMessage) {
        boolean connected = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo is null when no network is active, and any exception also
            // counts as offline.
            NetworkInfo info = cm.getActiveNetworkInfo();
            connected = info != null && info.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!connected && showMessage) Toast.makeText(ctx, R.string.no_internet, Toast.LENGTH_SHORT).show();
        return connected;
    }

    public class RequestHandle {
        public void cancelAll() {
            // true interrupts requests already running, not only queued ones.
            client.cancelAllRequests(true);
        }
    }

    /** The saved videos, kept in preferences as a JSON array under "favoriteVideos". */
    public static class Favorites {
        private static final String KEY = "favoriteVideos";
        private final Context context;

        Favorites(Context context) {
            this.context = context;
        }

        public ArrayList<FavoriteItem> getAllFavorites() {
            ArrayList<FavoriteItem> items = new ArrayList<>();
            try {
                JSONArray array = read();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    FavoriteItem item = new FavoriteItem();
                    item.setCode(o.optString("code"));
                    item.setTitle(o.optString("title"));
                    item.setChannel(o.optString("channel"));
                    item.setImageUrl(o.optString("imageUrl"));
                    items.add(item);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return items;
        }

        /**
         * Drops any entry with the same code first, so codes stay unique and re-adding an item
         * moves it to the end of the list.
         */
        public void addFavorite(FavoriteItem item) {
            try {
                JSONArray array = without(item.getCode());
                array.put(new JSONObject().put("code", item.getCode()).put("title", item.getTitle())
                        .put("channel", item.getChannel()).put("imageUrl", item.getImageUrl()));
                write(array);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void removeFavorite(String code) {
            try {
                write(without(code));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /** The saved list less the video of that code. */
        private JSONArray without(String code) throws Exception {
            // Entries without a code read as "", so they are dropped only when code is "".
            JSONArray array = read(), kept = new JSONArray();
            for (int i = 0; i < array.length(); i++) {
                if (!array.getJSONObject(i).optString("code").equals(code)) kept.put(array.get(i));
            }
            return kept;
        }

        public boolean isFavorite(String code) {
            for (FavoriteItem item : getAllFavorites()) {
                if (item.getCode().equals(code)) return true;
            }
            return false;
        }

        private JSONArray read() throws Exception {
            // A missing key reads as an empty array; unparsable text throws, and getAllFavorites
            // then returns an empty list.
            return new JSONArray(prefs().getString(KEY, "[]"));
        }

        private void write(JSONArray array) {
            // apply saves asynchronously, but a read right after already sees the new value.
            prefs().edit().putString(KEY, array.toString()).apply();
        }

        private SharedPreferences prefs() {
            return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        }
    }
}
