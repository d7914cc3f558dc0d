/*
 * Full-screen web view that loads the privacy page or the terms page, chosen by which string extra
 * the intent carries. Both addresses join a fixed base, ApiHelper's query parameters and the app
 * title; if building them throws, a fallback carries only the title. Each load checks connectivity
 * first. When offline, a non-cancelable dialog offers retry, which checks again and then loads or
 * shows a fresh dialog, or cancel, which finishes the activity.
 */
package com.ixnonor.crafts.onboarding_activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import id.ApiHelper;
import love.learn.sex.app.R;

public class PrivacyAndTerms extends AppCompatActivity {

    /**
     * Returns null if building fails; callers call show() inside their own try, so a null result
     * becomes a caught exception.
     */
    private AlertDialog buildNoConnectionDialog(Context context, final String url, final  WebView myWebView) {
        android.app.AlertDialog dlg = null;
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false)
                    .setTitle(getString(R.string.no_connection))
                    .setMessage(getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener(){
                        // Retries can chain: each failed check builds and shows a new dialog,
                        // because the clicked one has already closed.
                        public void onClick(DialogInterface dialog, int id){
                            try {
                                if(isNetworkAvailable(context))
                                    myWebView.loadUrl(url);
                                else
                                    buildNoConnectionDialog(context, url, myWebView).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id){
                            try {
                                ((Activity)context).finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
            dlg = builder.create();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dlg;

    }

    /**
     * Offline when there is no active network info or it is not connected. If the lookup itself
     * throws, the method reports true, so the load is still attempted.
     */
    public boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public void loadPage(WebView wv, String url, Context context) {
        try {
            // Logs the full address, query parameters included, before loading.
            Log.d("theur",url);
            if(isNetworkAvailable(context))
                wv.loadUrl(url);
            else
                buildNoConnectionDialog(context, url, wv).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //will hide the title
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN); //enable full screen
        setContentView(R.layout.activity_privacy_and_terms);

        WebView myWebView = findViewById(R.id.privacyandtermsWebview);
        Intent intent = getIntent();

        myWebView.getSettings().setJavaScriptEnabled(true);

        String privacyUrl = "";
        String tocUrl = "";
        try {
            // "&apptitle=" is appended right after getQueryParams, so the title joins whatever
            // query string that returns. The fallback below has no such string and opens the query
            // with "?" itself.
            ApiHelper apiHelper = new ApiHelper(this,null,null);
            tocUrl = "https://wellness-app.example/wellness/terms.php" + apiHelper.getQueryParams(this) + "&apptitle=" + getResources().getString(R.string.app_name2);
            privacyUrl = "https://wellness-app.example/wellness/privacy.php" + apiHelper.getQueryParams(this) + "&apptitle=" + getResources().getString(R.string.app_name2);
        } catch (Exception e) {
            tocUrl = "https://wellness-app.example/wellness/terms.php?apptitle=" + getResources().getString(R.string.app_name2);
            privacyUrl = "https://wellness-app.example/wellness/privacy.php?apptitle=" + getResources().getString(R.string.app_name2);
            e.printStackTrace();
        }

        // The two checks are independent. With both extras, the privacy load starts and the terms
        // load replaces it; with neither, the view stays blank.
        if(intent.getStringExtra("privacy")!=null) {
            loadPage(myWebView, privacyUrl, PrivacyAndTerms.this);
        }
        if(intent.getStringExtra("termsofuse")!=null) {
            loadPage(myWebView, tocUrl, PrivacyAndTerms.this);
        }
    }
}
