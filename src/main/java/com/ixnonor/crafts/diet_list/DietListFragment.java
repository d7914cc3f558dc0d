/*
 * Shows a list of plans read from a JSON document that a remote endpoint returns and that is
 * cached in SharedPreferences. The cache key is "dietListJson_" plus the current course id when
 * "currentCourseId" is set, and "dietListJson" otherwise. onViewCreated resets the shared lists,
 * resolves the ApiHelper, starts an interstitial ad load and calls checkNetworkAndLoad, which
 * fetches when the cache is empty or the day stamp "courseDataSeed" differs from today, and
 * otherwise draws from the cache. fetchDietList sends the request and at once draws any cached
 * copy through loadCachedDiets; its success handler stores the reply and parses it only when
 * nothing was cached before. Every parse turns each entry of "home"."plans" into a DietItem, hides
 * the progress bar and hands the lists to a new adapter, linear on phones and a two-column grid
 * otherwise.
 */
package com.ixnonor.crafts.diet_list;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixnonor.crafts.activity.MainActivity;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import diet.LinearDietAdapter;
import diet.GridDietAdapter;
import diet.DietItem;

import id.ApiHelper;

import love.learn.sex.app.R;

/**
 * Expects its host to be a MainActivity for the shared ApiHelper, the nav controller and the
 * bottom navigation view; each of these uses is wrapped in a try, so another host loses only those
 * features.
 */
public class DietListFragment extends Fragment {

    /**
     * Stays visible until a parse reaches setupAdapter. onFailure reads its visibility as the sign
     * that nothing has been drawn yet, so hiding it anywhere else would also suppress the retry
     * dialog.
     */
    ProgressBar progressBar;

    /**
     * Set in onViewCreated from the private file named after the app package. Every load, cache
     * and stamp method reads it, so none of them may run before that assignment.
     */
    SharedPreferences prefs;

    /**
     * Null until onAdLoaded fires, and reset to null on a failed load. setupAdapter hands its
     * current value to each new adapter, so an adapter built before the ad arrives gets null and
     * depends on the push in onAdLoaded.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Guards loadInterstitialAd against a second request while an ad is held; it becomes true only
     * in onAdLoaded and false again on a load failure.
     */
    public boolean adLoaded = false;

    /**
     * Parallel to positions, so entry k here pairs with entry k there: one "coursesSelect" seed,
     * then one "newDietData" for each parsed plan.
     */
    ArrayList<String> eventNames;
    /**
     * For each eventNames entry, holds the plan's index within its "plans" array, or 0 for the
     * seed. Indices restart at 0 on every parse, so a second parse in the same view repeats
     * values.
     */
    ArrayList<Integer> positions;

    RecyclerView recyclerView;
    /**
     * setupAdapter rebuilds only the adapter that matches isPhone, and the other keeps whatever it
     * last held. Both stay null until the first setupAdapter call, which is why onAdLoaded checks
     * them before pushing an ad.
     */
    LinearDietAdapter linearAdapter;
    GridDietAdapter gridAdapter;
    /**
     * Scratch list overwritten by both getCourseNames and getPackageNames. setupAdapter calls them
     * in that order, so afterwards this field holds package names, while each call still returns
     * its own new list.
     */
    ArrayList<String> visibilityNames = null;

    /**
     * Defaults to true, so the list uses the linear layout if the R.bool.is_phone lookup throws.
     */
    boolean isPhone = true;

    /**
     * Made anew with each view, as eventNames and positions are, so a load fills it in step with
     * them.
     */
    ArrayList<DietItem> dietItems = new ArrayList<>();

    /**
     * Shared with MainActivity when the host supplies one. It provides the HTTP client and the
     * query parameters appended to the request, and is passed on to each adapter.
     */
    ApiHelper apiHelper;

    /**
     * Only inflates the layout; attachToRoot is false because the fragment manager attaches the
     * returned view. All wiring waits for onViewCreated, where the view exists.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        return inflater.inflate(R.layout.fragment_diet_list, container, false);
    }

    /**
     * Reads the "courseVisibility" JSON array from prefs and returns each object's "name" in array
     * order. It returns null, not an empty list, when the stored value is empty, is exactly "[]"
     * or fails to parse. A stored "[ ]" with a space passes both string checks and parses to an
     * empty list.
     */
    public ArrayList<String> getCourseNames() {
        try {
            if(!prefs.getString("courseVisibility","").equals("")) {
                if(!prefs.getString("courseVisibility","").equals("[]")) {
                    JSONArray jsonArray = new JSONArray(prefs.getString("courseVisibility", ""));
                    visibilityNames = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String name = jsonObject.getString("name");
                        // Inserting at i simply appends, because the list is new and holds exactly
                        // i elements at this point.
                        visibilityNames.add(i,name);
                    }
                    return visibilityNames;
                }else{
                    return null;
                }
            }else{
                return null;
            }
        }catch (Exception e){
            return null;
        }
    }

    /**
     * prefs, the views and the three lists must all be ready before checkNetworkAndLoad runs,
     * because every load path reads prefs, appends to the lists and hides progressBar.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // Read from resources so that the choice between the linear and the grid layout
            // follows the device configuration; a failed lookup keeps the previous value.
            isPhone = getResources().getBoolean(R.bool.is_phone);
        } catch (Exception e) {
            e.printStackTrace();
        }



        // Must come before checkNetworkAndLoad and any setupAdapter call, since both read prefs.
        prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);

        // Logs "CourseFragmentOpened" with the stored "languageset" value ("en" when none is
        // stored) and the package name. A failure here is only logged and does not stop the view
        // setup.
        try {
            Bundle bundle = new Bundle();
            bundle.putString("language", getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
            bundle.putString("app_id", getActivity().getPackageName());
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
            mFirebaseAnalytics.logEvent("CourseFragmentOpened", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These restart on each view creation.
        dietItems = new ArrayList<>();
        eventNames = new ArrayList<>();
        positions = new ArrayList<>();
        // The seed entry comes before every plan, so on a first load index k of dietItems lines up
        // with index k+1 of eventNames and positions.
        eventNames.add("coursesSelect");
        positions.add(0);

        // Looked up before any load starts, because every parse path hides progressBar and
        // setupAdapter configures recyclerView.
        progressBar = view.findViewById(R.id.dietListProgress);
        recyclerView = view.findViewById(R.id.dietListRv);

        // Reuses the activity's appState when the host is a MainActivity that has one. A null
        // value or a failed cast falls back to a new ApiHelper built with two null arguments.
        try {
            apiHelper = ((MainActivity) getActivity()).appState;
            if(apiHelper == null){
                apiHelper = new ApiHelper(getActivity(), null, null);
            }
        } catch (Exception e) {
            apiHelper = new ApiHelper(getActivity(), null, null);
        }

        // The ad load finishes asynchronously. Whichever adapter exists when it completes receives
        // the ad, and adapters built afterwards get it from mInterstitialAd.
        loadInterstitialAd();
        // Chooses between the network and the cache; when offline it shows the no-connection
        // dialog and draws nothing.
        checkNetworkAndLoad(getActivity());




    }

    /**
     * Same parsing as getCourseNames, but collects each object's "package_name". The empty, "[]"
     * and failure cases also return null, and one bad element discards the whole list.
     */
    public ArrayList<String> getPackageNames() {
        try {
            if(!prefs.getString("courseVisibility","").equals("")) {
                if(!prefs.getString("courseVisibility","").equals("[]")) {
                    JSONArray jsonArray = new JSONArray(prefs.getString("courseVisibility", ""));
                    visibilityNames = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String name = jsonObject.getString("package_name");
                        visibilityNames.add(i,name);
                    }
                    return visibilityNames;
                }else{
                    return null;
                }
            }else{
                return null;
            }
        }catch (Exception e){
            return null;
        }
    }

    /**
     * Queues the request and then, without waiting for it, draws any cached copy through
     * loadCachedDiets. A stored list therefore appears at once, and the reply is handled later in
     * onSuccess or onFailure.
     */
    public void fetchDietList() {
        try {

            // The request address is a fixed base followed by the query string that
            // apiHelper.getAppParams builds for this activity.
            String url = "https://api.example/app-console/get-learn-series-api.php?page=home&type=home" + apiHelper.getAppParams(getActivity());
            // With a current course, its id is sent as "appname"; when the reply arrives, the same
            // pref decides which cache key receives it.
            if(!prefs.getString("currentCourseId", "").equals("")){
                url += "&appname="+prefs.getString("currentCourseId", "");
            }

            Log.d("newbasevalues", "url: " + url);


                try {
                    // The handler runs after loadCachedDiets below has already drawn any cache. So
                    // onSuccess draws the reply only when no cache existed, which is the case
                    // where loadCachedDiets drew nothing.
                    apiHelper.getHttpClient().get(url, new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            // Works on one cache key at a time. A reply that is empty, exactly
                            // "[]" or identical to the stored copy is ignored. Otherwise the reply
                            // is saved and drawn when no copy was stored; when a copy was stored,
                            // the reply only replaces it, so the screen keeps the cached list and
                            // the new one shows on a later load.
                            try {
                                // Decodes the body with the platform default charset.
                                String libraryJsonString = new String(responseBody);
                                if (!prefs.getString("currentCourseId", "").equals("")) {
                                    if (!libraryJsonString.equals("")) {
                                        if (!libraryJsonString.equals("[]")) {
                                            // The comparison is on raw strings, so any difference,
                                            // even in whitespace, counts as new data and rewrites
                                            // the cache.
                                            if (!libraryJsonString.equals(prefs.getString("dietListJson_" + prefs.getString("currentCourseId", ""), ""))) {

                                                try {

                                                    Log.d("afawefaw","before dietListJson top");
                                                    Log.d("afawefaw","before dietListJson id: dietListJson_"+prefs.getString("currentCourseId", ""));

                                                    // An empty cache for this course means
                                                    // loadCachedDiets drew nothing, so this is the only
                                                    // path that puts this reply on screen now.
                                                    if(prefs.getString("dietListJson_"+prefs.getString("currentCourseId", ""),"").equals("")){

                                                        Log.d("afawefaw","before dietListJson_ item top: "+prefs.getString("dietListJson_"+prefs.getString("currentCourseId", ""),""));

                                                        // The reply is stored first and then read back from
                                                        // prefs for parsing. apply writes to disk in the
                                                        // background, but the in-memory value read on the
                                                        // following lines is already updated.
                                                        prefs.edit().putString("dietListJson_"+prefs.getString("currentCourseId", ""), libraryJsonString).apply();

                                                        Log.d("afawefaw","before dietListJson_ item bottom: "+prefs.getString("dietListJson_"+prefs.getString("currentCourseId", ""),""));

                                                        // Expects a JSON object whose "home" object holds a
                                                        // "plans" array. Any other shape throws
                                                        // JSONException to the catch below and nothing is
                                                        // drawn, although the reply stays cached.
                                                        JSONArray dietArray = new JSONObject(prefs.getString("dietListJson_" + prefs.getString("currentCourseId", ""), "")).getJSONObject("home").getJSONArray("plans");

                                                        for (int i = 0; i < dietArray.length(); i++) {
                                                            // a broken plan entry is skipped, the rest still load
                                                            try {

                                                                ArrayList<String> goalsList = new ArrayList<>();

                                                                // Every field defaults to an empty string, so a plan
                                                                // that lacks a key still produces a DietItem.
                                                                String name = "", packageName = "", coverImage = "",description = "", cat = "",quote = "";

                                                                if (dietArray.getJSONObject(i).has("name")) {
                                                                    name = dietArray.getJSONObject(i).getString("name");
                                                                }
                                                                if (dietArray.getJSONObject(i).has("package_name")) {
                                                                    packageName = dietArray.getJSONObject(i).getString("package_name");
                                                                }
                                                                if (dietArray.getJSONObject(i).has("coverImage")) {
                                                                    coverImage = dietArray.getJSONObject(i).getString("coverImage");
                                                                }
                                                                if (dietArray.getJSONObject(i).has("description")) {
                                                                    description = dietArray.getJSONObject(i).getString("description");
                                                                }
                                                                // cat is also filled from "description", so it
                                                                // equals description when that key exists and stays
                                                                // empty otherwise.
                                                                if (dietArray.getJSONObject(i).has("description")) {
                                                                    cat = dietArray.getJSONObject(i).getString("description");
                                                                }
                                                                if (dietArray.getJSONObject(i).has("quote")) {
                                                                    quote = dietArray.getJSONObject(i).getString("quote");
                                                                }

                                                                // Goals are stored by their array index, keeping
                                                                // their order in the plan.
                                                                if (dietArray.getJSONObject(i).has("goals")) {
                                                                    JSONArray goalsArray = dietArray.getJSONObject(i).getJSONArray("goals");
                                                                    for (int j = 0; j < goalsArray.length(); j++) {
                                                                        try {
                                                                            goalsList.add(j, goalsArray.getString(j));
                                                                        } catch (JSONException e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                    }
                                                                }

                                                                // A badge is chosen at random for each plan, so
                                                                // badges change on every parse, even of the same
                                                                // cached data.
                                                                String newLabelText = "";
                                                                int min = 0;
                                                                int max = 5;

                                                                try {
                                                                    Random random = new Random();
                                                                    // nextInt(6) yields 0 to 5. Values 1 to 4 each pick
                                                                    // one string, while 0 and 5 both fall to the
                                                                    // default, so "trending" comes up 2 times in 6 and
                                                                    // every other label 1 in 6.
                                                                    int label = random.nextInt((max - min) + 1) + min;
                                                                    switch (label){
                                                                        case 1:
                                                                            newLabelText = getActivity().getResources().getString(R.string.featured);
                                                                            break;
                                                                        case 2:
                                                                            newLabelText = getActivity().getResources().getString(R.string.our_favorites);
                                                                            break;
                                                                        case 3:
                                                                            newLabelText = getActivity().getResources().getString(R.string.try_something_new);
                                                                            break;
                                                                        case 4:
                                                                            newLabelText = getActivity().getResources().getString(R.string.newly_added);
                                                                            break;
                                                                        default:
                                                                            newLabelText = getActivity().getResources().getString(R.string.trending);
                                                                            break;
                                                                    }

                                                                } catch (Exception e){
                                                                    // A detached fragment makes getActivity() null; the
                                                                    // resulting exception ends up here and the plan gets
                                                                    // an empty badge.
                                                                    Log.d("grher", "error: " + e.getMessage());
                                                                    e.printStackTrace();
                                                                    newLabelText = "";
                                                                }

                                                                // Both lists grow by one for each plan that reaches
                                                                // this line. A plan that throws earlier adds to none
                                                                // of the three lists, which keeps them in step.
                                                                eventNames.add("newDietData");
                                                                positions.add(i);
                                                                // The plan's full JSON text is passed along with the
                                                                // extracted fields.
                                                                dietItems.add(new DietItem(name, packageName, coverImage, cat, newLabelText, description, quote, goalsList,dietArray.getJSONObject(i).toString()));

                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                        // Hidden before the adapter is set; from here on,
                                                        // onFailure no longer raises the dialog for this
                                                        // view.
                                                        progressBar.setVisibility(View.GONE);

                                                        // Builds a fresh adapter, and setupAdapter replaces
                                                        // whatever adapter the RecyclerView had.
                                                        setupAdapter(dietItems);
                                                    }else{
                                                        if(!prefs.getString("currentCourseId", "").equals("")){
                                                            prefs.edit().putString("dietListJson_"+prefs.getString("currentCourseId", ""), libraryJsonString).apply();
                                                        }else{
                                                            prefs.edit().putString("dietListJson", libraryJsonString).apply();
                                                        }
                                                    }

                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                        }

                                    }

                                } else {

                                    // With no current course, the shared "dietListJson" key acts
                                    // as the cache, under the same rules for empty, "[]" and
                                    // unchanged replies.
                                    if (!libraryJsonString.equals("")) {
                                        if (!libraryJsonString.equals("[]")) {
                                            if (!libraryJsonString.equals(prefs.getString("dietListJson", ""))) {

                                                try {

                                                    // A stored copy was already drawn by
                                                    // loadCachedDiets, so the reply is only saved here
                                                    // and shows on a later load.
                                                    if(!prefs.getString("dietListJson","").equals("")){
                                                        if(!prefs.getString("currentCourseId", "").equals("")){
                                                            prefs.edit().putString("dietListJson_"+prefs.getString("currentCourseId", ""), libraryJsonString).apply();
                                                        }else{
                                                            prefs.edit().putString("dietListJson", libraryJsonString).apply();
                                                        }
                                                    }else{
                                                        if(!prefs.getString("currentCourseId", "").equals("") && !prefs.getString("dietListJson_"+prefs.getString("currentCourseId", ""),"").equals("")){
                                                            prefs.edit().putString("dietListJson_"+prefs.getString("currentCourseId", ""), libraryJsonString).apply();
                                                        }else{
                                                            prefs.edit().putString("dietListJson", libraryJsonString).apply();
                                                        }

                                                        // Parsed from prefs rather than from the reply
                                                        // string, with the key chosen by the same
                                                        // currentCourseId test.
                                                        JSONArray dietArray;

                                                        if(!prefs.getString("currentCourseId", "").equals("")) {
                                                            dietArray = new JSONObject(prefs.getString("dietListJson_" + prefs.getString("currentCourseId", ""), "")).getJSONObject("home").getJSONArray("plans");
                                                        }else{
                                                            dietArray = new JSONObject(prefs.getString("dietListJson", "")).getJSONObject("home").getJSONArray("plans");

                                                        }
                                                        // Unlike the course branch, plans are not wrapped
                                                        // one by one. The first malformed plan throws to the
                                                        // handler below; plans before it stay in dietItems,
                                                        // eventNames and positions, and setupAdapter is
                                                        // never reached.
                                                        for (int i = 0; i < dietArray.length(); i++) {

                                                            ArrayList<String> goalsList = new ArrayList<>();

                                                            String name = "", packageName = "", coverImage = "",description = "", cat = "",quote = "";

                                                            if (dietArray.getJSONObject(i).has("name")) {
                                                                name = dietArray.getJSONObject(i).getString("name");
                                                            }
                                                            if (dietArray.getJSONObject(i).has("package_name")) {
                                                                packageName = dietArray.getJSONObject(i).getString("package_name");
                                                            }
                                                            if (dietArray.getJSONObject(i).has("coverImage")) {
                                                                coverImage = dietArray.getJSONObject(i).getString("coverImage");
                                                            }
                                                            if (dietArray.getJSONObject(i).has("description")) {
                                                                description = dietArray.getJSONObject(i).getString("description");
                                                            }
                                                            if (dietArray.getJSONObject(i).has("description")) {
                                                                cat = dietArray.getJSONObject(i).getString("description");
                                                            }
                                                            if (dietArray.getJSONObject(i).has("quote")) {
                                                                quote = dietArray.getJSONObject(i).getString("quote");
                                                            }


                                                            if (dietArray.getJSONObject(i).has("goals")) {
                                                                JSONArray goalsArray = dietArray.getJSONObject(i).getJSONArray("goals");
                                                                for (int j = 0; j < goalsArray.length(); j++) {
                                                                    try {
                                                                        goalsList.add(j, goalsArray.getString(j));
                                                                    } catch (JSONException e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                }
                                                            }

                                                            String newLabelText = "";
                                                            int min = 0;
                                                            int max = 5;

                                                            // getContext() is null after detach; the exception
                                                            // is caught just below and the plan gets an empty
                                                            // badge.
                                                            try {
                                                                Random random = new Random();
                                                                int label = random.nextInt((max - min) + 1) + min;
                                                                switch (label){
                                                                    case 1:
                                                                        newLabelText = getContext().getResources().getString(R.string.featured);
                                                                        break;
                                                                    case 2:
                                                                        newLabelText = getContext().getResources().getString(R.string.our_favorites);
                                                                        break;
                                                                    case 3:
                                                                        newLabelText = getContext().getResources().getString(R.string.try_something_new);
                                                                        break;
                                                                    case 4:
                                                                        newLabelText = getContext().getResources().getString(R.string.newly_added);
                                                                        break;
                                                                    default:
                                                                        newLabelText = getContext().getResources().getString(R.string.trending);
                                                                        break;
                                                                }

                                                            } catch (Exception e){
                                                                e.printStackTrace();
                                                                newLabelText = "";
                                                            }

                                                            eventNames.add("newDietData");
                                                            positions.add(i);
                                                            dietItems.add(new DietItem(name, packageName, coverImage, cat, newLabelText, description, quote, goalsList,dietArray.getJSONObject(i).toString()));


                                                        }
                                                        // Same hand-off as the course branch: the bar is
                                                        // hidden, then a fresh adapter is built over the
                                                        // accumulated dietItems.
                                                        progressBar.setVisibility(View.GONE);

                                                        setupAdapter(dietItems);

                                                    }

                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                        }

                                    }
                                }
                            } catch (Exception e) {
                                // Any exception not handled by the branches above ends here and is
                                // only logged; the screen stays as loadCachedDiets left it.
                                Log.d("artilceitem", "error in async: " + e.getMessage());
                                e.printStackTrace();
                            }
                        }

                        // On failure whatever loadCachedDiets drew stays on screen. With nothing drawn,
                        // the spinner stays under the dialog that offers a retry.
                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            // createNoConnectionDialog returns null if building fails, for example
                            // when getActivity() is null after detach; show() then throws, the
                            // exception is caught below and no dialog appears.
                            try {
                                if (progressBar.getVisibility() == View.VISIBLE) {
                                    createNoConnectionDialog(getActivity()).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            // Runs right after the request is queued, not after it completes, so cached plans draw
            // first. When the reply is later parsed because no cache existed, this call drew
            // nothing, so the list is not drawn twice.
            loadCachedDiets();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Uses the active network info; a missing network or one that is not connected gives false.
     */
    public boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            // When the check itself throws, a connection is assumed, so the load is attempted
            // instead of showing the offline dialog.
            return true;
        }
    }

    /**
     * Requests one interstitial ad unless one is already held. The result arrives on the
     * callbacks, which store it in mInterstitialAd and set adLoaded.
     */
    public  void loadInterstitialAd() {
        try {
            if(!adLoaded) {
                AdRequest adRequest = new AdRequest.Builder().build();
                // The ad unit id comes from the interstitial_ad_id string resource.
                InterstitialAd.load(getActivity(),getResources().getString(R.string.interstitial_ad_id), adRequest,
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                // The mInterstitialAd reference will be null until
                                // an ad is loaded.
                                DietListFragment.this.mInterstitialAd = interstitialAd;
                                // Adapters created before the ad arrived were given null, so the
                                // loaded ad is pushed into whichever of the two exists.
                                if(linearAdapter != null) {
                                    linearAdapter.setInterstitialAd(interstitialAd);
                                }
                                if(gridAdapter != null) {
                                    gridAdapter.setInterstitialAd(interstitialAd);
                                }
                                adLoaded = true;
                                Log.i("learnads", "onAdLoaded");

                            }

                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                Log.d("learnads", loadAdError.toString());
                                // Clearing both lets a later loadInterstitialAd call try again.
                                mInterstitialAd = null;
                                adLoaded = false;
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads from the network or the cache, at most one scheduled fetch per calendar day. Online
     * with an empty cache for the active key, it always fetches; with a filled cache it fetches
     * only when "courseDataSeed" differs from today, and otherwise draws the cache. For example, a
     * stamp from an earlier day with a filled cache leads to a fetch and today's stamp, and a
     * second open the same day draws the cache only.
     */
    public void checkNetworkAndLoad(Context context){
        try {
            if (isNetworkAvailable(context)) {
                // The active key depends on whether a course id is stored: "dietListJson_" plus
                // the id, or else "dietListJson".
                if(!prefs.getString("currentCourseId", "").equals("")){
                    if(prefs.getString("dietListJson_"+prefs.getString("currentCourseId", ""),"").equals("")){
                        fetchDietList();
                    }else{
                        try {
                            Date currentTime = Calendar.getInstance().getTime();
                            // The stamp holds the day, the short month name and the year in the
                            // device locale, so a change of locale also changes the string and
                            // causes one extra fetch.
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                            String formattedDate = sdf.format(currentTime);
                            if (!prefs.getString("courseDataSeed", "").equals(formattedDate)) {
                                // The stamp is written before the request runs, so a failed fetch
                                // is not retried from this check until the next day, while
                                // fetchDietList still draws the cache. One stamp serves every
                                // course: after one course fetched today, another course with a
                                // filled cache draws only its cache.
                                prefs.edit().putString("courseDataSeed", formattedDate).apply();
                                fetchDietList();
                            } else {
                                loadCachedDiets();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }else{
                    // Same rules for the no-course key "dietListJson", sharing the same
                    // "courseDataSeed" stamp.
                    if(prefs.getString("dietListJson","").equals("")){
                        fetchDietList();
                    }else{
                        try {
                            Date currentTime = Calendar.getInstance().getTime();
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                            String formattedDate = sdf.format(currentTime);
                            if (!prefs.getString("courseDataSeed", "").equals(formattedDate)) {
                                prefs.edit().putString("courseDataSeed", formattedDate).apply();
                                fetchDietList();
                            } else {
                                loadCachedDiets();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }else{
                // Offline, nothing is drawn from the cache on this path; the dialog's retry
                // repeats this whole check.
                createNoConnectionDialog(context).show();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds a retry/cancel dialog without showing it. It returns null if building fails, and each
     * caller's show() then throws inside that caller's own try.
     */
    private AlertDialog createNoConnectionDialog(Context context) {
        AlertDialog alertDialog = null;
        try {
            // Not cancelable, so back and outside taps cannot dismiss it; the user must choose
            // retry or cancel.
            alertDialog = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(context.getString(R.string.no_connection))
                    .setMessage(context.getString(R.string.no_internet))
                    .setPositiveButton(context.getString(R.string.retry), new DialogInterface.OnClickListener() {
                        // Repeats checkNetworkAndLoad's decision using the dialog's context. If
                        // still offline, it builds and shows a fresh dialog, so the prompt keeps
                        // returning until the network is back or cancel is chosen.
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                if (isNetworkAvailable(context)) {
                                    if(!prefs.getString("currentCourseId", "").equals("")){
                                        if(prefs.getString("dietListJson_"+prefs.getString("currentCourseId", ""),"").equals("")){
                                            fetchDietList();
                                        }else{
                                            try {
                                                Date currentTime = Calendar.getInstance().getTime();
                                                SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                                                String formattedDate = sdf.format(currentTime);
                                                if (!prefs.getString("courseDataSeed", "").equals(formattedDate)) {
                                                    prefs.edit().putString("courseDataSeed", formattedDate).apply();
                                                    fetchDietList();
                                                } else {
                                                    loadCachedDiets();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }else {
                                        if (prefs.getString("dietListJson", "").equals("")) {
                                            fetchDietList();
                                        } else {
                                            try {
                                                Date currentTime = Calendar.getInstance().getTime();
                                                SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                                                String formattedDate = sdf.format(currentTime);
                                                if (!prefs.getString("courseDataSeed", "").equals(formattedDate)) {
                                                    prefs.edit().putString("courseDataSeed", formattedDate).apply();
                                                    fetchDietList();
                                                } else {
                                                    loadCachedDiets();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                } else {
                                    createNoConnectionDialog(context).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        // Cancel leaves this screen. It navigates to newTrackHomeFragment through
                        // the host's navController and selects the same item in the bottom
                        // navigation view so the two agree; a host that is not a MainActivity only
                        // dismisses the dialog.
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                dialog.dismiss();

                                try {
                                    ((MainActivity)getActivity()).navController.navigate(R.id.newTrackHomeFragment,null);

                                    BottomNavigationView navView = getActivity().findViewById(R.id.nav_view_keto);
                                    navView.setSelectedItemId(R.id.newTrackHomeFragment);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    })
                    .create();
        }catch (Exception e){
            e.printStackTrace();
        }
        // Null when the builder threw, for example with a null context.
        return alertDialog;
    }

    /**
     * Draws the cached plans for the active key synchronously. Plans are inserted at their plan
     * index, so on the empty list of a fresh view they simply append. If dietItems already held
     * [a, b], a two-plan parse gives [p0, p1, a, b], while eventNames and positions append at the
     * end.
     */
    public void loadCachedDiets(){

        // Without a course, nothing is drawn while "dietListJson" is empty. With a course, its
        // own cache decides below.
        if(prefs.getString("dietListJson","").equals("") && prefs.getString("currentCourseId", "").equals("")){
            // Nothing to draw, so progressBar stays visible, which lets onFailure show the dialog
            // if the pending request fails.
            Log.d("dietitem"," empty ");
        }else{
            try {
                // A stored course id selects that course's cache even when "dietListJson" also has
                // data.
                if(!prefs.getString("currentCourseId", "").equals("")){
                    if(prefs.getString("dietListJson_"+prefs.getString("currentCourseId", ""),"").equals("")){
                        // nothing cached for this course yet
                    }else{
                        JSONArray dietArray;

                        // Expects the same "home"."plans" shape as the network reply; a mismatch
                        // throws to the final catch and nothing is drawn.
                        dietArray = new JSONObject(prefs.getString("dietListJson_"+prefs.getString("currentCourseId", ""),"")).getJSONObject("home").getJSONArray("plans");


                        // No try around each plan: the first malformed entry aborts the loop,
                        // leaving the earlier plans in the three lists with no adapter built.
                        for (int i = 0; i < dietArray.length(); i++) {

                            ArrayList<String> goalsList = new ArrayList<>();

                            String name = "", packageName = "", coverImage = "",description = "", cat = "",quote = "";

                            if (dietArray.getJSONObject(i).has("name")) {
                                name = dietArray.getJSONObject(i).getString("name");
                            }
                            if (dietArray.getJSONObject(i).has("package_name")) {
                                packageName = dietArray.getJSONObject(i).getString("package_name");
                            }
                            if (dietArray.getJSONObject(i).has("coverImage")) {
                                coverImage = dietArray.getJSONObject(i).getString("coverImage");
                            }
                            if (dietArray.getJSONObject(i).has("description")) {
                                description = dietArray.getJSONObject(i).getString("description");
                            }
                            if (dietArray.getJSONObject(i).has("description")) {
                                cat = dietArray.getJSONObject(i).getString("description");
                            }
                            if (dietArray.getJSONObject(i).has("quote")) {
                                quote = dietArray.getJSONObject(i).getString("quote");
                            }
                            if (dietArray.getJSONObject(i).has("goals")) {
                                JSONArray goalsArray = dietArray.getJSONObject(i).getJSONArray("goals");
                                for (int j = 0; j < goalsArray.length(); j++) {
                                    try {
                                        goalsList.add(j, goalsArray.getString(j));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            String newLabelText = "";

                            try {
                                int min = 0;
                                int max = 5;

                                Random random = new Random();
                                // Same 0 to 5 draw as in onSuccess, with "trending" on 0 or 5, so
                                // badges differ each time the cache is read.
                                int label = random.nextInt((max - min) + 1) + min;
                                switch (label){
                                    case 1:
                                        newLabelText = getContext().getResources().getString(R.string.featured);
                                        break;
                                    case 2:
                                        newLabelText = getContext().getResources().getString(R.string.our_favorites);
                                        break;
                                    case 3:
                                        newLabelText = getContext().getResources().getString(R.string.try_something_new);
                                        break;
                                    case 4:
                                        newLabelText = getContext().getResources().getString(R.string.newly_added);
                                        break;
                                    default:
                                        newLabelText = getContext().getResources().getString(R.string.trending);
                                        break;
                                }

                            } catch (Resources.NotFoundException e){
                                // Only a missing resource is handled here. A null getContext()
                                // after detach throws a NullPointerException that skips to the
                                // outer catch and drops the whole list.
                                e.printStackTrace();
                                newLabelText = "";
                            }
                            eventNames.add("newDietData");
                            positions.add(i);
                            dietItems.add(i,new DietItem(name, packageName, coverImage, cat, newLabelText, description, quote, goalsList,dietArray.getJSONObject(i).toString()));
                        }
                        // Reached only after every plan parsed; the bar is then hidden and the
                        // adapter is built over dietItems.
                        progressBar.setVisibility(View.GONE);
                        setupAdapter(dietItems);
                    }
                }else{


                    JSONArray dietArray;

                    // No course id here, and the check at the top then guarantees "dietListJson"
                    // is non-empty, so only a shape mismatch can stop this parse.
                    dietArray = new JSONObject(prefs.getString("dietListJson","")).getJSONObject("home").getJSONArray("plans");


                    // Same extraction as the course branch, one plan at a time, with the same
                    // abort on the first malformed entry.
                    for (int i = 0; i < dietArray.length(); i++) {

                        ArrayList<String> goalsList = new ArrayList<>();

                        String name = "", packageName = "", coverImage = "",description = "", cat = "",quote = "";

                        if (dietArray.getJSONObject(i).has("name")) {
                            name = dietArray.getJSONObject(i).getString("name");
                        }
                        if (dietArray.getJSONObject(i).has("package_name")) {
                            packageName = dietArray.getJSONObject(i).getString("package_name");
                        }
                        if (dietArray.getJSONObject(i).has("coverImage")) {
                            coverImage = dietArray.getJSONObject(i).getString("coverImage");
                        }
                        if (dietArray.getJSONObject(i).has("description")) {
                            description = dietArray.getJSONObject(i).getString("description");
                        }
                        if (dietArray.getJSONObject(i).has("description")) {
                            cat = dietArray.getJSONObject(i).getString("description");
                        }
                        if (dietArray.getJSONObject(i).has("quote")) {
                            quote = dietArray.getJSONObject(i).getString("quote");
                        }
                        if (dietArray.getJSONObject(i).has("goals")) {
                            JSONArray goalsArray = dietArray.getJSONObject(i).getJSONArray("goals");
                            for (int j = 0; j < goalsArray.length(); j++) {
                                try {
                                    goalsList.add(j, goalsArray.getString(j));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        String newLabelText = "";

                        try {
                            int min = 0;
                            int max = 5;

                            Random random = new Random();
                            int label = random.nextInt((max - min) + 1) + min;
                            switch (label){
                                case 1:
                                    newLabelText = getContext().getResources().getString(R.string.featured);
                                    break;
                                case 2:
                                    newLabelText = getContext().getResources().getString(R.string.our_favorites);
                                    break;
                                case 3:
                                    newLabelText = getContext().getResources().getString(R.string.try_something_new);
                                    break;
                                case 4:
                                    newLabelText = getContext().getResources().getString(R.string.newly_added);
                                    break;
                                default:
                                    newLabelText = getContext().getResources().getString(R.string.trending);
                                    break;
                            }

                        } catch (Resources.NotFoundException e){
                            e.printStackTrace();
                            newLabelText = "";
                        }
                        eventNames.add("newDietData");
                        positions.add(i);
                        dietItems.add(i,new DietItem(name, packageName, coverImage, cat, newLabelText, description, quote, goalsList,dietArray.getJSONObject(i).toString()));
                    }
                    progressBar.setVisibility(View.GONE);
                    setupAdapter(dietItems);
                }

            }catch (Exception e){
                // Parse failures and a null getContext() end here. progressBar stays visible, so a
                // failing network request can still raise the dialog.
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a new adapter over the given list on every call, replacing the previous one. The ad
     * and both name lists may be null at this point; the same eventNames and positions lists go to
     * whichever adapter type is built.
     */
    public void setupAdapter(ArrayList<DietItem> listItems){
        RecyclerView.Adapter adapter;
        // Keeps up to 20 off-screen item views ready for reuse before recycling them, and enables
        // the view drawing cache at high quality.
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        if (isPhone) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(linearLayoutManager);
            // getCourseNames runs before getPackageNames, so visibilityNames ends up holding
            // package names, while the adapter receives each call's own list.
            adapter = linearAdapter = new LinearDietAdapter(getActivity(), getActivity(), listItems, mInterstitialAd, apiHelper, getCourseNames(), getPackageNames(), this,eventNames,positions);
        } else {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {

                    // In the two-column grid, adapter position 0 spans both columns and every
                    // other position takes one, so positions 1 and 2 share the row below it.
                    return position == 0 ? 2 : 1;
                }
            });
            recyclerView.setLayoutManager(gridLayoutManager);
            adapter = gridAdapter = new GridDietAdapter(getActivity(), getActivity(), listItems, mInterstitialAd, apiHelper, getCourseNames(), getPackageNames(), this,eventNames,positions);
        }
        recyclerView.setAdapter(adapter);
    }

    /**
     * Re-reads the layout flag but does not rebuild the adapter; the new layout applies at the
     * next setupAdapter call, such as the next load.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        try {
            isPhone = getResources().getBoolean(R.bool.is_phone);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Adds nothing to the base lifecycle; all setup happens in onViewCreated.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
