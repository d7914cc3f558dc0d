/*
 * Opens the AI web page in a WebView with JavaScript and DOM storage turned on. The URL is the
 * fixed page address plus ApiHelper's query parameters, with "&dark" added when the system is in
 * night mode. Navigation inside the WebView goes through the app's HomeWebViewClient.
 */
package com.ixnonor.crafts.fragment.newAI;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import id.ApiHelper;
import love.learn.sex.app.R;
import web.HomeWebViewClient;

/**
 * The AI page (its callers pass openAIPage=true): the server's page in a WebView with ApiHelper's
 * query (and "&dark" in night mode); its links go through HomeWebViewClient.
 */
public class NewAIActivity extends AppCompatActivity {

    WebView webView;
    /**
     * Base address only; onCreate appends to it, so after onCreate it holds the full URL that was
     * loaded.
     */
    String aiUrl = "https://content.example/ai/index.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_ai);
        webView = findViewById(R.id.newAI_webView);
        try {
            SharedPreferences prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
            aiUrl = aiUrl + new ApiHelper(this, null, null).getQueryParams(this);
            // Masking uiMode isolates the night-mode bits from the rest of the configuration
            // value.
            if ((getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                aiUrl = aiUrl + "&dark";
            }
            WebSettings webSettings = webView.getSettings();
            webSettings.setDomStorageEnabled(true);
            webSettings.setJavaScriptEnabled(true);
            webView.setWebViewClient(new HomeWebViewClient(this, this, prefs));
            Log.d("newaipage", "url: " + aiUrl);
            webView.loadUrl(aiUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
