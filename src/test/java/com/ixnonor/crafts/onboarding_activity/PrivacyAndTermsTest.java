/*
 * Opens the privacy-and-terms screen once with each page's extra and compares the URL its WebView
 * last loaded against the page address plus ApiHelper's query string and an app title.
 */
package com.ixnonor.crafts.onboarding_activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import id.ApiHelper;
import love.learn.sex.app.R;

@RunWith(RobolectricTestRunner.class)
public class PrivacyAndTermsTest {
    Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a fresh activity with the given extra set to "true" and reads the last loaded URL
     * through the WebView's Robolectric shadow.
     */
    String loaded(String extra) {
        Intent intent = new Intent(context, PrivacyAndTerms.class).putExtra(extra, "true");
        PrivacyAndTerms activity = Robolectric.buildActivity(PrivacyAndTerms.class, intent).setup().get();
        return shadowOf((WebView) activity.findViewById(R.id.privacyandtermsWebview)).getLastLoadedUrl();
    }

    @Test
    public void loadsThePrivacyOrTheTermsPage() {
        // Both pages share one suffix: the "?"-led parameters from getQueryParams, then
        // "&apptitle=" with the app_name2 string resource.
        String query = new ApiHelper(context, null, null).getQueryParams(context) + "&apptitle=" + context.getString(R.string.app_name2);
        assertEquals("https://wellness-app.example/wellness/privacy.php" + query, loaded("privacy"));
        assertEquals("https://wellness-app.example/wellness/terms.php" + query, loaded("termsofuse"));
    }
}
