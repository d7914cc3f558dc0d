/*
 * Checks that OtherAppsActivity loads the bundled home page with ApiHelper's query string plus an
 * appname parameter taken from its "appName" extra, and sets a HomeWebViewClient on its WebView.
 */
package com.ixnonor.crafts.fragment.grouping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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
import web.HomeWebViewClient;

@RunWith(RobolectricTestRunner.class)
public class OtherAppsActivityTest {
    @Test
    public void showsTheAppsPageForItsAppName() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, OtherAppsActivity.class).putExtra("appName", "org.sample.keto");
        OtherAppsActivity activity = Robolectric.buildActivity(OtherAppsActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.newHome_webView);
        // The expected URL is rebuilt from getQueryParams, so the test follows whatever query the
        // helper produces; the appname pair is joined after it with "&".
        assertEquals("file:///android_asset/onboarding/newhome.html" + new ApiHelper(context, null, null).getQueryParams(context)
                + "&appname=org.sample.keto", shadowOf(webView).getLastLoadedUrl());
        assertTrue(shadowOf(webView).getWebViewClient() instanceof HomeWebViewClient);
    }
}
