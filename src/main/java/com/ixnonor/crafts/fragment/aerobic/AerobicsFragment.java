/*
 * Shows a local HTML home page in a WebView once a connectivity check passes, and in the
 * background stores one randomly chosen category from a remote JSON list. onViewCreated tints the
 * status bar, then calls checkConnectionAndSetup. That method either runs setupWebView or shows a
 * non-cancelable retry dialog, which repeats until the device is online or the user finishes the
 * host activity. setupWebView resolves the ApiHelper, builds the page URL and sets the WebView up
 * and loads it. It then starts fetchRandomCategory and logs an analytics event. The apiHelper
 * field is assigned only in setupWebView, so fetchRandomCategory depends on setupWebView having
 * run first.
 */
package com.ixnonor.crafts.fragment.aerobic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixnonor.crafts.activity.MainActivity;

import cz.msebera.android.httpclient.Header;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import id.ApiHelper;
import love.learn.sex.app.R;
import web.HomeWebViewClient;

public class AerobicsFragment extends Fragment {
    /**
     * Looked up from the inflated layout in setupWebView, so it is null until that method runs.
     */
    WebView webView;
    /**
     * The page's address; setupWebView builds it from the bare asset path each time it runs.
     */
    String url = "file:///android_asset/onboarding/" + "newhome.html";
    /**
     * A new client is made on each setup, given the activity and this fragment's preferences.
     */
    HomeWebViewClient webViewClient;
    SharedPreferences sharedPreferences = null;
    /**
     * Taken from MainActivity's appState when the host is a MainActivity that has one; otherwise a
     * new ApiHelper is built, and fetchRandomCategory dereferences this field.
     */
    ApiHelper apiHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_aerobic, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The GET is asynchronous, so this returns at once. On success the body is parsed as a JSON
     * array, and the "category" of a uniformly chosen element is written to
     * "randomAerobicCategory". A failed request does nothing, so any value stored earlier stays.
     */
    void fetchRandomCategory(String randomCategoryUrl) {
        try {
            apiHelper.getHttpClient().get(getContext(), randomCategoryUrl, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    try {
                        // getActivity() returns null once the fragment is detached, so a response
                        // that arrives late throws here and is dropped by the outer catch.
                        SharedPreferences prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
                        JSONArray jsonArray = new JSONArray(new String(response));
                        try {
                            int arrayLength = jsonArray.length();
                            // nextInt takes a bound that excludes itself, so for 5 elements the
                            // index is 0 to 4. An empty array makes nextInt throw, and the
                            // fallback below then throws too, so nothing is stored.
                            int randomIndex = new Random().nextInt(arrayLength);
                            JSONObject objectRandom = jsonArray.getJSONObject(randomIndex);
                            String randomCategory = objectRandom.getString("category"); // randomCategory
                            prefs.edit().putString("randomAerobicCategory", randomCategory).apply();
                        } catch (Exception e) {
                            // Reached when the random pick fails, for example when the chosen
                            // element has no "category". The first element's category is stored
                            // instead.
                            String randomCategory = jsonArray.getJSONObject(0).getString("category"); // randomCategory
                            prefs.edit().putString("randomAerobicCategory", randomCategory).apply();
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Window window = getActivity().getWindow();
// let the window draw the status bar background:
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);


// finally change the color
        window.setStatusBarColor(Color.BLUE);

        // Connectivity decides whether the page is set up now or the retry dialog appears first.
        checkConnectionAndSetup(getContext(), view);
    }

    /**
     * Returns true only for an active network that reports itself connected. If the lookup itself
     * throws, it returns true, so setup goes ahead instead of blocking on the dialog.
     */
    public boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public void checkConnectionAndSetup(Context context, View view) {
        try {
            if (isNetworkAvailable(context)) {
                setupWebView(view);
            } else {
                createConnectionDialog(context, view).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Non-cancelable, so only its buttons close it. Retry checks again and then either sets up the
     * page or shows a fresh copy of this dialog. Cancel finishes the host activity. If building
     * fails, null is returned, and the caller's show() then throws inside its own try.
     */
    private AlertDialog createConnectionDialog(final Context context, View view) {
        AlertDialog dialog = null;
        try {
            dialog = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(getString(R.string.no_connection))
                    .setMessage(getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int whichButton) {
                            try {
                                if (isNetworkAvailable(context)) {
                                    setupWebView(view);
                                } else {
                                    createConnectionDialog(context, view).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The context is cast to Activity; a context that is not an
                                    // Activity throws ClassCastException here, which is caught,
                                    // and the screen stays open.
                                    try {
                                        ((Activity) context).finish();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).create();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    private void setupWebView(View view) {
        try {
            webView = view.findViewById(R.id.newHome_webView);
            try {
                // AerobicActivity extends AppCompatActivity directly, so when it hosts this
                // fragment the cast throws and the catch builds a fresh ApiHelper.
                apiHelper = ((MainActivity) getActivity()).appState;
                if (apiHelper == null) {
                    apiHelper = new ApiHelper(getActivity(), null, null);
                }
            } catch (Exception e) {
                apiHelper = new ApiHelper(getActivity(), null, null);
            }

            // Built from the bare asset path on each setup, so a view made again on this
            // instance adds the parameters once.
            url = "file:///android_asset/onboarding/" + "newhome.html";
            // The URL is assembled as the base page plus ApiHelper's query parameters, then the
            // app name, then "&dark" in night mode.
            url += apiHelper.getQueryParams(getActivity());
            url += "&appname=aerobics.workout.weightloss";
            // dark mode
            try {
                // Masking keeps only the night-mode bits of uiMode. Only UI_MODE_NIGHT_YES changes
                // the URL; NO and UNDEFINED leave it as is.
                int nightModeFlags =
                        getResources().getConfiguration().uiMode &
                                Configuration.UI_MODE_NIGHT_MASK;
                switch (nightModeFlags) {
                    case Configuration.UI_MODE_NIGHT_YES:
                        url += "&dark";
                        break;
                    case Configuration.UI_MODE_NIGHT_NO:
                        break;
                    case Configuration.UI_MODE_NIGHT_UNDEFINED:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            sharedPreferences = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);
            webViewClient = new HomeWebViewClient(getActivity(), getActivity(), sharedPreferences);
            WebSettings webSetting = webView.getSettings();
            try {
                webSetting.setDomStorageEnabled(true);
                webSetting.setJavaScriptEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // A true dataLoaded flag gives one load that uses normal cache rules and is then
                // cleared, so later setups prefer the cache. A host that is not MainActivity
                // throws on the cast and lands in the cache-first branch.
                if (((MainActivity)getActivity()).dataLoaded) {
                    webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
                    ((MainActivity)getActivity()).dataLoaded = false;
                } else {
                    webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                }
            } catch (Exception e) {
                webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                e.printStackTrace();
            }
            Log.d("newhomeopena", "url: " + url);
            webSetting.setAllowContentAccess(true);
            webView.loadUrl(url);
            webView.setWebViewClient(webViewClient);
            // Built from the fixed endpoint, the static versionCode and ApiHelper's app
            // parameters; the category fetched here is only saved to preferences and not used on
            // this page.
            String randomCategoryUrl = "https://api.workouts.example/videos_api/cdn/aerobics.workout.weightloss?versionCode="+ApiHelper.versionCode;
            randomCategoryUrl = randomCategoryUrl + apiHelper.getAppParams(getActivity());
            fetchRandomCategory(randomCategoryUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Kept in a separate try so the "newHomeopened" event is logged even when the WebView
        // setup above failed; the language defaults to "en".
        try {
            Bundle params = new Bundle();
            SharedPreferences prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
            String languageCode = prefs.getString("languageset","en");
            params.putString("language", languageCode);
            FirebaseAnalytics.getInstance(getActivity()).logEvent("newHomeopened", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
