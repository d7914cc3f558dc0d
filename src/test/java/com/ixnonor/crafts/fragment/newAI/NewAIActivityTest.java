/*
 * Checks that NewAIActivity, started with the "openAIPage" extra under a night-mode configuration,
 * loads the AI page with ApiHelper's query and a trailing "&dark" flag.
 */
package com.ixnonor.crafts.fragment.newAI;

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
import org.robolectric.annotation.Config;

import id.ApiHelper;
import love.learn.sex.app.R;

@RunWith(RobolectricTestRunner.class)
public class NewAIActivityTest {
    @Test
    @Config(qualifiers = "night")
    public void showsTheAIPageWithTheAppsQuery() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, NewAIActivity.class).putExtra("openAIPage", true);
        NewAIActivity activity = Robolectric.buildActivity(NewAIActivity.class, intent).setup().get();
        // Rebuilding the query with a fresh ApiHelper keeps the expected URL in step with the
        // helper's output.
        assertEquals("https://content.example/ai/index.php" + new ApiHelper(context, null, null).getQueryParams(context) + "&dark",
                shadowOf((WebView) activity.findViewById(R.id.newAI_webView)).getLastLoadedUrl());
    }
}
