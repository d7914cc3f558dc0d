/*
 * Shows a list of articles, first from JSON cached in preferences and then refreshed from a
 * server. onViewCreated loads the preferences and screen size, parses any cached JSON, logs an
 * analytics event, and calls fetchArticles when the cache is empty or when it has not fetched yet
 * on the current calendar day. fetchArticles builds a URL with an appname chosen by package and
 * language and requests it with Ion; its callbacks update the cache and pass the JSON to
 * parseArticles. parseArticles turns each element into an ArticleItem with a lock flag, and
 * showArticles sets up the RecyclerView. showArticlesOrDialog then attaches the adapter only when
 * online and otherwise shows a retry dialog. The prefs field is assigned in onViewCreated, and
 * fetchArticles and parseArticles read it, so they rely on that step having run.
 */
package com.ixnonor.crafts.fragment.article_read;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonArray;
import com.ixnonor.crafts.activity.MainActivity;

import id.ApiHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import com.koushikdutta.async.future.FutureCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import articles.ArticleAdapter;
import articles.ArticleItem;

import com.koushikdutta.ion.Ion;
import love.learn.sex.app.R;

public class ArticleRead extends Fragment {

    /**
     * Kept so the snackbar and the RecyclerView lookup can reach the inflated layout after
     * onCreateView returns.
     */
    View rootView;
    private RecyclerView recyclerView;
    /**
     * Filled from the display metrics in onViewCreated; the width is passed to ArticleAdapter.
     */
    int screenHeight = 0, screenWidth = 0;
    /**
     * App-private preferences named after the package; null until onViewCreated assigns them.
     */
    SharedPreferences prefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_article_read, container, false);
        return rootView;
    }


    /**
     * The host is cast to MainActivity to get appState; any other host throws here, and the outer
     * catch ends the method without a request.
     */
    public void fetchArticles() {
        try {
            ApiHelper apiHelper = ((MainActivity) getActivity()).appState;
            String articleURL = getContext().getString(R.string.app_article_url);
            String url = articleURL + apiHelper.getQueryParams(getActivity());
            // For this package each language code adds its own suffixed appname, for example "ru"
            // adds "&appname=com.ixnonor.ketorecipes_ru". Only one check can match a given value,
            // and other languages, including the default "en", add nothing.
            if (getContext().getPackageName().equals("com.ixnonor.ketorecipes")) {
                if (prefs.getString("languageset", "en").equals("ar")) {
                    url += "&appname=com.ixnonor.ketorecipes_ar";
                }
                if (prefs.getString("languageset", "en").equals("ru")) {
                    url += "&appname=com.ixnonor.ketorecipes_ru";
                }
                if (prefs.getString("languageset", "en").equals("fr")) {
                    url += "&appname=com.ixnonor.ketorecipes_fr";
                }
                if (prefs.getString("languageset", "en").equals("es")) {
                    url += "&appname=com.ixnonor.ketorecipes_es";
                }
                if (prefs.getString("languageset", "en").equals("pl")) {
                    url += "&appname=com.ixnonor.ketorecipes_pl";
                }
            } else if (getContext().getPackageName().equals("learn.all.anime.drawing")) {
                if (prefs.getString("languageset","en").equals("ar")) {
                    url += "&appname=learn.all.anime.drawing_ar";
                } else if (prefs.getString("languageset","en").equals("fr")) {
                    url += "&appname=learn.all.anime.drawing_fr";
                } else if (prefs.getString("languageset","en").equals("th")) {
                    url += "&appname=learn.all.anime.drawing_th";
                }
            }

            try {
                // This package matches neither branch above, so the appname added here is the only
                // one in its URL.
                if (getActivity().getPackageName().equals("com.ixnonor.kidscrafts")) {
                    url += "&appname=com.ixnonor.crafts";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Asks for page 1 with num=60.
                url += "&rstream&page=1&num=60";
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Empty cache: a snackbar with download or no-internet text is built, and the arriving
            // result is stored and parsed; a failed request turns it into a retry. Cached data: the
            // result refreshes the cache under the daily rules below.
            String jsonval = prefs.getString("jsonval", "");
            if (jsonval == null || jsonval.trim().equals("")) {
                try {
                    ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                    String message;
                    // The mobile network info may be null on devices without that network, and
                    // then only wifi is checked. If the wifi info is null, getState throws, and
                    // the catch below skips both the snackbar and the request. The message only
                    // changes the snackbar text; the request is sent either way.
                    if (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) {
                        if (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED
                                || cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
                            message = getResources().getString(R.string.downloading_content);
                        } else {
                            message = getResources().getString(R.string.no_internet);
                        }
                    } else if (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
                        message = getResources().getString(R.string.downloading_content);
                    } else {
                        message = getResources().getString(R.string.no_internet);
                    }
                    // An indefinite snackbar stays up until the success callback dismisses it or
                    // the failure branch changes its text.
                    Snackbar snackbar = Snackbar.make(rootView, message, Snackbar.LENGTH_INDEFINITE);
                    snackbar.show();

                    Ion.with(getContext())
                            .load(url)
                            .asJsonArray()
                            .setCallback(new FutureCallback<JsonArray>() {
                                @Override
                                public void onCompleted(Exception e, JsonArray jsonArray) {
                                    if (jsonArray != null) {
                                        // The stored length is what the refresh path later
                                        // compares against to decide whether to parse the list
                                        // again.
                                        prefs.edit().putInt("jsonvalLength", jsonArray.size()).apply();
                                        prefs.edit().putString("jsonval", "" + jsonArray).apply();
                                        parseArticles("" + jsonArray);
                                        if (snackbar.isShown())
                                            snackbar.dismiss();
                                    } else {
                                        // The request failed: the message says so and offers
                                        // another try.
                                        snackbar.setText(R.string.no_internet).setAction(R.string.retry, v -> fetchArticles());
                                    }
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // The cache already has data here, so a response may update the cache and the
                    // list but shows no message.
                    Ion.with(getContext())
                            .load(url)
                            .asJsonArray()
                            .setCallback(new FutureCallback<JsonArray>() {
                                @Override
                                public void onCompleted(Exception e, JsonArray jsonArray) {
                                    if (jsonArray != null) {
                                        try {
                                            // The cached text is replaced at most once per
                                            // calendar day, tracked by "articleSeed". If the
                                            // stored seed differs from today's date, both the seed
                                            // and the cache are rewritten; later responses on the
                                            // same day leave both as they are.
                                            Date c = Calendar.getInstance().getTime();
                                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                                            String formattedDate = dateFormat.format(c);
                                            String oldDate = getContext().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("articleSeed", "");
                                            if (!oldDate.equals(formattedDate)) {
                                                getContext().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).edit().putString("articleSeed", formattedDate).apply();
                                                prefs.edit().putString("jsonval", "" + jsonArray).apply();
                                            }
                                        } catch (Exception e1) {
                                            e1.printStackTrace();
                                        }
                                        // The list is parsed again only when the element count
                                        // differs from the stored count. For example, a stored 60
                                        // and a new 58 trigger a parse, while content changes at
                                        // the same count do not. The count is saved in either
                                        // case.
                                        if (prefs.getInt("jsonvalLength", 0) != jsonArray.size()) {
                                            parseArticles("" + jsonArray);
                                        }
                                        prefs.edit().putInt("jsonvalLength", jsonArray.size()).apply();
                                    }
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only for an active network that reports itself connected; if the lookup throws,
     * it returns true.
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


    /**
     * Non-cancelable. Retry attaches the adapter when online and otherwise shows a fresh copy of
     * this dialog. Cancel closes it, navigates MainActivity's navController to
     * newTrackHomeFragment and selects the same item in the bottom navigation, so the two stay in
     * sync.
     */
    private AlertDialog createArticleConnectionDialog(final Context context, RecyclerView recyclerView, ArticleAdapter adapter) {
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
                                    recyclerView.setAdapter(adapter);
                                } else {
                                    createArticleConnectionDialog(context, recyclerView, adapter).show();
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
                                    try {
                                        dialog.dismiss();
                                        try {
                                            ((MainActivity) getActivity()).navController.navigate(R.id.newTrackHomeFragment, null);
                                            BottomNavigationView bottomNavigationView = getActivity().findViewById(R.id.nav_view_keto);
                                            bottomNavigationView.setSelectedItemId(R.id.newTrackHomeFragment);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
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


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            // Assigned first because every later step, including the fetch decision below, reads
            // this field.
            prefs = getContext().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            // Fills the metrics from the default display, in pixels.
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            screenHeight = displayMetrics.heightPixels;
            screenWidth = displayMetrics.widthPixels;
            // A cache that is not blank is shown at once, before any network request.
            String jsonval = prefs.getString("jsonval", "");
            if (jsonval == null || jsonval.trim().equals("")) {

            } else {
                parseArticles(jsonval);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            Bundle params = new Bundle();
            // This local variable hides the field, but both point to the same package-named
            // preferences.
            SharedPreferences prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
            String languageCode = prefs.getString("languageset", "en");
            params.putString("language", languageCode);
            params.putString("app_id", getActivity().getPackageName());
            FirebaseAnalytics.getInstance(
                    getActivity())
                    .logEvent("ArticleTabClicked", params);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An empty cache fetches at once. Otherwise a fetch happens only when "articleDataSeed"
        // differs from today's formatted date, and today's date is saved first, so later views on
        // the same day skip the fetch.
        if (prefs.getString("jsonval", "").equals("")) {
            fetchArticles();
        } else {
            try {
                Date c = Calendar.getInstance().getTime();
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                String formattedDate = dateFormat.format(c);
                String oldDate = prefs.getString("articleDataSeed", "");
                if (!oldDate.equals(formattedDate)) {
                    prefs.edit().putString("articleDataSeed", formattedDate).apply();
                    fetchArticles();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * When offline, the adapter is not attached and the dialog is shown instead, so even cached
     * articles stay hidden until a retry succeeds.
     */
    public void showArticlesOrDialog(Context context, RecyclerView recyclerView, ArticleAdapter adapter) {
        try {
            if (isNetworkAvailable(context)) {
                recyclerView.setAdapter(adapter);
            } else {
                createArticleConnectionDialog(context, recyclerView, adapter).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fields that are missing or of the wrong type fall back to "" or 0. For "img" and
     * "decsription", the first element of each array is used. An element that is not an object
     * makes getJSONObject throw, and the outer catch then drops the whole list, so nothing is
     * shown.
     */
    public void parseArticles(String articlesJson) {
        try {
            ArrayList<ArticleItem> list = new ArrayList<ArticleItem>();
            JSONArray jsonArray = new JSONArray(articlesJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject articleJson = jsonArray.getJSONObject(i);
                String author = "";
                try {
                    if (articleJson.has("Author")) {
                        author = articleJson.getString("Author");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                int id = 0;
                try {
                    if (articleJson.has("id")) {
                        id = articleJson.getInt("id");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String title = "";
                try {
                    if (articleJson.has("Title")) {
                        title = articleJson.getString("Title");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String imgName = "";
                try {
                    if (articleJson.has("img")) {
                        imgName = articleJson.getJSONArray("img").getString(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String description = "";
                try {
                    if (articleJson.has("decsription")) {
                        description = articleJson.getJSONArray("decsription").getString(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // unlocked for buyers and subscribers, for the first two article clicks
                // and for 14 days after an article purchase
                boolean articleUnlocked = false;
                // Any one of the four purchase or subscription flags is enough to unlock.
                if (prefs.getBoolean("purchased", false)) {
                    articleUnlocked = true;
                } else if (prefs.getBoolean("monthlySubscribed", false)) {
                    articleUnlocked = true;
                } else if (prefs.getBoolean("sixMonthSubscribed", false)) {
                    articleUnlocked = true;
                } else if (prefs.getBoolean("ConsumablePremiumFullApp", false)) {
                    articleUnlocked = true;
                }
                try {
                    int articleClickNumber = prefs.getInt("articleClickNumber", 0);
                    if (articleClickNumber < 2)
                        articleUnlocked = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    String articlePurchaseDate = prefs.getString("articlePurchaseDate", "");
                    if (!articlePurchaseDate.equals("")) {
                        // A date that fails to parse throws and is caught, leaving the flag
                        // unchanged. The day count uses integer division by 86,400,000 ms, so 13.9
                        // days gives 13 and unlocks, while 14.0 gives 14 and does not. A purchase
                        // date in the future gives a negative count and also unlocks.
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                        Date pastDate = formatter.parse(articlePurchaseDate);
                        Date currentDate = new Date();
                        long diff = currentDate.getTime() - (pastDate != null ? pastDate.getTime() : 0);
                        long days = diff / (24 * 60 * 60 * 1000);
                        long minutes = diff / (60 * 1000);
                        if (days < 14)
                            articleUnlocked = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Adding at index i is the same as appending, because i always equals the list's
                // current size.
                list.add(i, new ArticleItem(author, title, id, imgName, description, articleUnlocked));
            }
            // The lock flag comes only from preferences, so every item in one call gets the same
            // value.
            showArticles(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the RecyclerView up again and builds a new adapter on each call, with an item view
     * cache of 20 and a vertical LinearLayoutManager.
     */
    public void showArticles(ArrayList<ArticleItem> articleList) {
        try {
            recyclerView = rootView.findViewById(R.id.articleRecyclerView);
            recyclerView.setItemViewCacheSize(20);
            recyclerView.setDrawingCacheEnabled(true);
            recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            LinearLayoutManager llm = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(llm);
            ArticleAdapter adapter = new ArticleAdapter(getActivity(), getActivity(), articleList, screenWidth);
            showArticlesOrDialog(getContext(), recyclerView, adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
