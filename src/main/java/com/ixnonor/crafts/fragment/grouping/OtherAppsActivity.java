/*
 * Shows an HTML page bundled in the app's assets inside a WebView, passing query parameters that
 * include the app name from the launching Intent and, in night mode, a dark flag. onCreate opens
 * the private prefs and builds an ApiHelper. It then calls checkConnectionAndLoad, which loads the
 * page only when a connection is seen and otherwise shows a retry/cancel dialog. Navigation in the
 * page is handled by HomeWebViewClient, which receives the prefs and the app name.
 */
package com.ixnonor.crafts.fragment.grouping;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import id.ApiHelper;

import love.learn.sex.app.R;

import web.HomeWebViewClient;

public class OtherAppsActivity extends androidx.appcompat.app.AppCompatActivity {

    WebView webView;
    SharedPreferences prefs = null;
    ApiHelper apiHelper;
    /**
     * loadWebPage builds the final address by appending to this field.
     */
    String homeUrl = "file:///android_asset/onboarding/newhome.html";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_apps);
        prefs = getSharedPreferences(
                getPackageName(), Context.MODE_PRIVATE);
        try{
            // If construction throws, apiHelper stays null; getQueryParams in loadWebPage then
            // throws into its catch and no page is loaded.
            apiHelper = new ApiHelper(this,null,null);
        }catch (Exception e){
            e.printStackTrace();
        }
        webView = findViewById(R.id.newHome_webView);
        checkConnectionAndLoad(OtherAppsActivity.this);
    }

    public boolean isNetworkAvailable(Context context) {
        boolean isAvailable=true;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();

            // if no network is available networkInfo will be null, otherwise check if we are connected
            if (networkInfo != null && networkInfo.isConnected()) {
                isAvailable=true;
            }else{
                isAvailable=false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isAvailable;
    }

    public void checkConnectionAndLoad(final Context context){
        try{
            if(isNetworkAvailable(context)){
                loadWebPage();
            }else{
                createNoConnectionDialog(context).show();
            }

        }catch(Exception e){
            e.printStackTrace();
        }

    }
    public void loadWebPage(){
        try{
            // If the extra is absent, appName is null and string concatenation writes
            // "appname=null".
            String appName = getIntent().getStringExtra("appName");
            final HomeWebViewClient mWebViewClient  = new HomeWebViewClient (OtherAppsActivity.this,OtherAppsActivity.this,prefs,appName);
            // The address becomes the base, then the query params, then "&appname=" with the name,
            // and finally "&dark" in night mode.
            homeUrl = homeUrl+apiHelper.getQueryParams(OtherAppsActivity.this);
            homeUrl = homeUrl+"&appname="+appName;
            try{
                // Keeps only the night-mode bits of uiMode; UI_MODE_NIGHT_NO and
                // UI_MODE_NIGHT_UNDEFINED both leave the flag off.
                int nightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
                    homeUrl = homeUrl+"&dark";
                }
            }catch(Exception e){
                e.printStackTrace();
            }

            Log.d("fafewa",homeUrl);
            WebSettings webSettings = webView.getSettings();
            // The page needs DOM storage and JavaScript; LOAD_CACHE_ELSE_NETWORK uses cached
            // resources even when they are stale and goes to the network only for ones not cached.
            webSettings.setDomStorageEnabled(true);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webSettings.setAllowContentAccess(true);
            webView.loadUrl(homeUrl);
            webView.setWebViewClient(mWebViewClient);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Same dialog flow as in the favorites fragment: it cannot be cancelled, Retry checks again
     * and calls loadWebPage or shows a new dialog, and Cancel finishes the activity. A null
     * return, if building threw, makes the caller's show() throw into its catch.
     */
    private AlertDialog createNoConnectionDialog(final Context context) {


        AlertDialog dialog = null;
        try {
            dialog = new AlertDialog.Builder(context).setCancelable(false).setTitle(getString(R.string.no_connection))
                    .setMessage(getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        if (isNetworkAvailable(context)) {
                                            loadWebPage();
                                        } else {
                                            createNoConnectionDialog(context).show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }


                                }
                            })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                ((Activity) context).finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }



                        }
                    })
                    .create();
        } catch (Exception e) {
            e.printStackTrace();
        }


        return dialog;


    }
}
