package web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.fragment.favorite.FavoriteActivity;

/**
 * The client of the app's own web pages (home, aerobics, a group's app page, the AI page). The
 * app's links (appscheme://app..., app.example/..., http://web.example/...) go to MainActivity as
 * its "link" extra, which MainActivity hands to handleDeeplink; favorites open FavoriteActivity.
 * Links on the page's own host load in place; store and other links open outside the app.
 */
public class HomeWebViewClient extends WebViewClient {

    Context context;
    Activity activity;
    SharedPreferences prefs;
    String appName;

    public HomeWebViewClient(Context context, Activity activity, SharedPreferences prefs) {
        this(context, activity, prefs, null);
    }

    public HomeWebViewClient(Context context, Activity activity, SharedPreferences prefs, String appName) {
        this.context = context;
        this.activity = activity;
        this.prefs = prefs;
        this.appName = appName;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.d("homewebview", "url: " + url + " appName: " + appName);
        try {
            if (url.contains("appscheme://app") || url.contains("app.example/") || url.contains("http://web.example/")) {
                String link = url.replace("appscheme://app", "app.example").replace("http://web.example/", "app.example/");
                Intent intent;
                if (link.contains("app.example/favorites")) {
                    intent = new Intent(activity, FavoriteActivity.class);
                } else {
                    intent = new Intent(activity, MainActivity.class);
                    intent.putExtra("link", link);
                }
                activity.startActivity(intent);
                return true;
            }
            // The page's own links (the asset's, or the same host's) load in this WebView.
            String pageHost = Uri.parse(view.getUrl() == null ? "" : view.getUrl()).getHost();
            if (url.startsWith("file:") || (pageHost != null && pageHost.equals(Uri.parse(url).getHost()))) {
                return false;
            }
            MainActivity.openUrlExternally(url, context);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
