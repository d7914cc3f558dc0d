/*
 * Shows a home screen made of a bundled HTML page in a WebView, plus a voice button and an
 * assistant image that start other activities. onViewCreated picks the assistant view and the
 * voice button for the running package and wires both. It then calls loadWebViewOrRetry, which
 * checks connectivity and runs setupWebView or shows a retry dialog that calls it later.
 * setupWebView builds the page URL from ApiHelper parameters and preference flags, sets caching,
 * loads the page, and starts a request that stores a random category in preferences. The prefs
 * field is filled in onViewCreated and read by later steps, so that method must run first.
 */
package com.ixnonor.crafts.fragment.newHome;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.animegenerator.AnimeGeneratorActivity;
import com.ixnonor.crafts.fragment.newAI.NewAIActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

import cz.msebera.android.httpclient.Header;

import id.ApiHelper;

import java.util.Random;

import love.learn.sex.app.R;

import org.json.JSONArray;

import web.HomeWebViewClient;

public class NewHome extends Fragment {

    WebView   webView;
    /**
     * Starting value only; setupWebView resets it to this base before appending anything.
     */
    String    homeUrl    = "file:///android_asset/onboarding/newhome.html";
    /**
     * The private preferences file named after the package; it stays null until onViewCreated
     * assigns it.
     */
    SharedPreferences prefs          = null;
    /**
     * One of several assistant views in the layout, chosen by package name in onViewCreated; the
     * scroll listener hides and re-shows this same view.
     */
    ImageView assistantImage;
    HomeWebViewClient webClient;
    /**
     * Either the hosting MainActivity's appState or a new instance; it supplies the URL parameters
     * and the HTTP client used by fetchRandomCategory.
     */
    ApiHelper serverHelper;
    public FloatingActionButton voiceFab;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_new_home, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Window window = getActivity().getWindow();
        // A status bar color only takes effect once the window draws system bar backgrounds, so
        // this flag has to be set before the color.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // finally change the color
        window.setStatusBarColor(Color.BLUE);

        // The click and response handlers below open this same package-named file again, so all of
        // them read the same preference values.
        prefs = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);

        int assistantImageId;

        // Three listed packages each have their own assistant view; any other package falls back
        // to the default view, so the id is always assigned.
        if (getActivity().getPackageName().equals("com.ixnonor.hairstyles")) {
            assistantImageId = R.id.assistantImageViewHair;
        }
        else if (getActivity().getPackageName().equals("beauty.skin.care.app")) {
            assistantImageId = R.id.assistantImageViewBeauty;
        }
        else if (getActivity().getPackageName().equals("learn.all.anime.drawing")) {
            assistantImageId = R.id.assistantImageViewAnime;
        } else {
            assistantImageId = R.id.assistantImageView;
        }

        assistantImage = view.findViewById(assistantImageId);

        try {
            // The image is visible when the showAssistant flag is set or the app is one of two
            // listed packages; the scroll listener repeats this exact test when re-showing it, so
            // the two must change together.
            if(prefs.getBoolean("showAssistant", false) || getActivity().getPackageName().equals("com.ixnonor.hairstyles") || getActivity().getPackageName().equals("beauty.skin.care.app")){
                assistantImage.setVisibility(View.VISIBLE);
            }
            else{
                assistantImage.setVisibility(View.GONE);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

        // The click target depends on the package: one package opens the generator activity, two
        // open the AI activity, and all others go through the connectivity check before
        // onboarding. Each analytics call sits in its own try, so a failed log does not stop the
        // launch.
        assistantImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity().getPackageName().equals("learn.all.anime.drawing")) {
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("language", prefs.getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(requireActivity()).logEvent("AnimeGeneratorAssistantOpened", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        Intent intent = new Intent(getActivity(), AnimeGeneratorActivity.class);
                        getActivity().startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (getActivity().getPackageName().equals("com.ixnonor.hairstyles") || getActivity().getPackageName().equals("beauty.skin.care.app")) {
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("language", prefs.getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(requireActivity()).logEvent("SparkleAssistantOpened", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        Intent intent = new Intent(requireActivity(), NewAIActivity.class);
                        intent.putExtra("openAIPage", true);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        openOnBoardingOrRetry(getActivity());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        try {
            voiceFab = view.findViewById(R.id.main_fab_voice);
            // Any package whose name contains "kids" starts with the voice button hidden.
            if (getActivity().getPackageName().contains("kids")) {
                voiceFab.hide();
            } else {
                voiceFab.show();
            }

            voiceFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        Bundle bundle = new Bundle();
                        // This local prefs shadows the field but reads the same package-named
                        // file.
                        SharedPreferences prefs = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);
                        bundle.putString("language", prefs.getString("languageset", "en"));
                        bundle.putString("app_id", getContext().getPackageName());
                        FirebaseAnalytics.getInstance(getContext()).logEvent("searchButtonClickHome", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        Intent intent = new Intent(getActivity(), SecondMainActivity.class);
                        intent.putExtra("searchFragment", true);
                        getActivity().startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When online, setupWebView runs at once; otherwise a dialog appears whose Retry button
        // calls setupWebView later with this same view.
        loadWebViewOrRetry(getContext(), view);
    }

    /**
     * Runs from onViewCreated and again from each successful Retry, so it can run more than once
     * for one view. The listener, URL, client and settings are replaced each time rather than
     * added to, but every call sends another category request and another analytics event.
     */
    private void setupWebView(View view){
        try {

            webView = view.findViewById(R.id.newHome_webView);
            try {
                webView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        // Only the direction counts. A downward scroll, such as scrollY 120 after
                        // 100, hides the button and slides the assistant out. An upward scroll
                        // shows them again, and equal values change nothing.
                        if (scrollY > oldScrollY) {
                            try {
                                if (voiceFab != null) {
                                    voiceFab.hide();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                // Checking visibility first stops the slide-out animation from
                                // replaying on every scroll event once the image is already gone.
                                if (assistantImage.getVisibility() == View.VISIBLE) {
                                    Animation slideDown = AnimationUtils.loadAnimation(getContext(), R.anim.push_down_out);
                                    assistantImage.startAnimation(slideDown);
                                    try {
                                        assistantImage.setVisibility(View.GONE);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (scrollY < oldScrollY) {
                            try {
                                if (voiceFab != null) {
                                    voiceFab.show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                // This uses the same rule as onViewCreated, so an assistant hidden
                                // by settings stays hidden when scrolling up.
                                if(prefs.getBoolean("showAssistant", false) || getActivity().getPackageName().equals("com.ixnonor.hairstyles") || getActivity().getPackageName().equals("beauty.skin.care.app")){
                                    assistantImage.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
            catch (Exception e){
                e.printStackTrace();
            }

            try {
                // The cast throws if the host is not MainActivity; the catch then builds a
                // standalone ApiHelper, so serverHelper is set on every path.
                if (((MainActivity) getActivity()).appState != null) {
                    serverHelper = ((MainActivity) getActivity()).appState;
                } else {
                    serverHelper = new ApiHelper(getActivity(), null, null);
                }
            } catch (Exception e) {
                serverHelper = new ApiHelper(getActivity(), null, null);
            }
            // Resetting first keeps a second call from repeating the parameters added by the first
            // call.
            homeUrl = "file:///android_asset/onboarding/newhome.html";
            homeUrl = homeUrl + serverHelper.getQueryParams(getActivity());

            try {
                // Masking uiMode leaves only the night bits (YES, NO or UNDEFINED), and only YES
                // adds the dark flag.
                int currentNightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                if (currentNightMode == Configuration.UI_MODE_NIGHT_YES) {
                    // These flags are joined with '&' onto whatever getQueryParams returned just
                    // above.
                    homeUrl = homeUrl + "&dark";
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }

            // The client is created here but attached only after loadUrl below.
            webClient = new HomeWebViewClient(getActivity(), getActivity(),prefs);

            WebSettings webSettings = webView.getSettings();

            try {
                webSettings.setDomStorageEnabled(true);
                webSettings.setJavaScriptEnabled(true);
                webSettings.setLoadsImagesAutomatically(true);
                // Cache-first is the default here; the block below may override it.
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // dataLoaded works as a one-shot signal: when it is set, this load uses
                // LOAD_DEFAULT and clears the flag, so the next setup goes back to cache-first. A
                // host that is not MainActivity throws on the cast and gets cache-first.
                if (((MainActivity) getActivity()).dataLoaded) {

                    webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

                    ((MainActivity) getActivity()).dataLoaded = false;
                } else {
                    webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                }
            } catch (Exception e) {
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                e.printStackTrace();
            }

            // Flags are added in a fixed order. For example, with night mode on, the animation
            // flag set and a stored plan of basic, the URL ends in &dark&showanimation&prefs=basic
            // after the ApiHelper parameters.
            if(prefs.getBoolean("showHomeCardAnimation", false)) {
                homeUrl = homeUrl + "&showanimation";
            }

            Log.d("newhomeopens","url: " + homeUrl);

            // A plan that is empty or only whitespace adds nothing; any other plan is appended as
            // stored, without trimming.
            if (!prefs.getString("prefsPlan", "").trim().equals("")) {
                homeUrl = homeUrl + "&prefs=" + prefs.getString("prefsPlan", "");
            }

            Log.d("prefsplan","url: " + prefs.getString("prefsPlan", ""));

            Log.d("newhomeopens","url: " + homeUrl);

            webSettings.setAllowContentAccess(true);

            webView.loadUrl(homeUrl);

            webView.setWebViewClient(webClient);

            // A separate endpoint from the page: the homeurl resource, then versionCode, then the
            // ApiHelper app parameters. The page is already loading, whatever happens to this
            // request.
            fetchRandomCategory(getString(R.string.homeurl) + "?versionCode=" + ApiHelper.versionCode + serverHelper.getAppParams(getActivity()));
        }
        catch (Exception e){
            e.printStackTrace();
        }

        // This sits outside the main try, so the open event is still logged when WebView setup
        // threw partway.
        try {
            Bundle bundle = new Bundle();
            SharedPreferences prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
            bundle.putString("language", prefs.getString("languageset", "en"));
            FirebaseAnalytics.getInstance(getActivity()).logEvent("newHomeopened", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects a JSON array of objects that each have a category field, and stores one picked at
     * random under randomCategory. The result only goes to preferences and is not read in this
     * class.
     */
    void fetchRandomCategory(String url) {
        try {
            AsyncHttpClient client = serverHelper.getHttpClient();
            client.get(getContext(), url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    try {
                        SharedPreferences prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
                        // The body is decoded with the platform default charset and then parsed; a
                        // body that is not a JSON array throws into the outer catch, and nothing
                        // is stored.
                        String response = new String(bytes);
                        JSONArray json = new JSONArray(response);
                        try {
                            int length = json.length();
                            Random random = new Random();
                            // nextInt(length) gives an index from 0 to length-1, e.g. 0 to 4 for
                            // five entries. On an empty array it throws, and the fallback below
                            // also fails at index 0, so nothing is stored.
                            int selectedPosition = random.nextInt(length);
                            String category = json.getJSONObject(selectedPosition).getString("category");
                            prefs.edit().putString("randomCategory", category).apply();
                        } catch (Exception e) {
                            // Fallback when the random pick fails, for example when the chosen
                            // element has no category; the first element is used instead.
                            String category = json.getJSONObject(0).getString("category");
                            prefs.edit().putString("randomCategory", category).apply();
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                }
            });
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when an active network exists and reports connected; with no active
     * network it returns false.
     */
    public boolean isNetworkAvailable(Context context){
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if(activeNetwork!=null && activeNetwork.isConnected()){
                return true;
            }
            else{
                return false;
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        // Treat a failed connectivity check as online
        return true;
    }

    /**
     * The default assistant click lands here: onboarding opens with a fromCardView extra when
     * online; otherwise a retry dialog repeats the same check each time Retry is pressed.
     */
    public void openOnBoardingOrRetry(final Context context){
        try {
            if (isNetworkAvailable(context)) {
                try {
                    Intent intent = new Intent(getActivity(), OnBoardingMainActivity.class);
                    intent.putExtra("fromCardView", "fromRemyAssistant");
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                createRetryDialog(context).show();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public void loadWebViewOrRetry(final Context context, View view){
        try {
            if (isNetworkAvailable(context)) {
                setupWebView(view);
            } else {
                createRetryDialogWithView(context, view).show();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * setCancelable(false) means back presses and outside touches do not close the dialog; only
     * Retry or Cancel does. Retry repeats the onboarding launch from openOnBoardingOrRetry and, if
     * still offline, builds and shows a fresh dialog.
     */
    private AlertDialog createRetryDialog(Context context){
        AlertDialog dialog = null;
        try
        {
            dialog = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(getString(R.string.no_connection))
                    .setMessage(getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            try
                            {
                                if (isNetworkAvailable(context)) {
                                    try {
                                        Intent intent = new Intent(getActivity(), OnBoardingMainActivity.class);
                                        intent.putExtra("fromCardView", "fromRemyAssistant");
                                        startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // Pressing an AlertDialog button dismisses that dialog, so
                                    // this new instance replaces it instead of stacking on top.
                                    createRetryDialog(context).show();
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick( DialogInterface dialogInterface, int i )
                        {
                            try
                            {
                                dialogInterface.dismiss();
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    })
                    .create();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return dialog;
    }

    /**
     * Same dialog as createRetryDialog, except Retry reruns setupWebView with the held view and
     * Cancel also leaves this screen.
     */
    private AlertDialog createRetryDialogWithView(Context context, View view){
        AlertDialog dialog = null;
        try
        {
            dialog = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(getString(R.string.no_connection))
                    .setMessage(getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            try
                            {
                                if (isNetworkAvailable(context)) {
                                    setupWebView(view);
                                } else {
                                    createRetryDialogWithView(context, view).show();
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick( DialogInterface dialogInterface, int i )
                        {
                            try
                            {
                                dialogInterface.dismiss();
                                // Navigates to the other home destination and selects the matching
                                // bottom navigation item, so the highlighted tab matches the shown
                                // screen. A host that is not MainActivity throws on the cast, and
                                // the dialog simply closes.
                                try {
                                    ((MainActivity) getActivity()).navController.navigate(R.id.newTrackHomeFragment, null);
                                    ((BottomNavigationView) getActivity().findViewById(R.id.nav_view_keto)).setSelectedItemId(R.id.newTrackHomeFragment);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    })
                    .create();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return dialog;
    }

}
