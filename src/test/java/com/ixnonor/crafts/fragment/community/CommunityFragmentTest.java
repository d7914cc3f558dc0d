/*
 * Tests that CommunityActivity, opened while signed out, shows a LoginPopupDialog instead of
 * loading its community page, and that only a successful sign-in clears it. Each test drives the
 * real NewLoginActivity through NewLoginActivityTest.run and hands its result back to the activity
 * with receiveResult, so the whole sign-in round trip runs inside one test. The @Before sign-out
 * makes each test start without a Firebase user.
 */
package com.ixnonor.crafts.fragment.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.google.firebase.auth.FirebaseAuth;
import com.ixnonor.crafts.fragment.newAI.NewLoginActivity;
import com.ixnonor.crafts.fragment.newAI.NewLoginActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.popup.LoginPopupDialog;
import love.learn.sex.app.R;

@RunWith(RobolectricTestRunner.class)
public class CommunityFragmentTest {
    /**
     * Prefix of the page expected after sign-in; it is checked with startsWith, so further query
     * parameters may follow it.
     */
    static final String PAGE = "https://content.example/community/index.html?appname=love.learn.sex.app&lang=en";

    @Before
    public void signedOut() {
        FirebaseAuth.getInstance().signOut();
    }

    @Test
    public void popupGivesWayToThePageAfterSignIn() {
        CommunityActivity activity = Robolectric.buildActivity(CommunityActivity.class).setup().get();
        // Idling the main looper lets posted work run, so the popup exists before getLatestDialog
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup instanceof LoginPopupDialog && popup.isShowing());
        WebView webView = activity.findViewById(R.id.communityWebView);
        // No URL has been loaded while the popup blocks the page.
        assertNull(shadowOf(webView).getLastLoadedUrl());

        // The popup's sign-in button starts NewLoginActivity for a result, asking for the "signIn"
        // action.
        popup.findViewById(R.id.signInButton).performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(NewLoginActivity.class.getName(), request.getComponent().getClassName());
        assertEquals("signIn", request.getStringExtra("dataAction"));

        NewLoginActivity login = NewLoginActivityTest.run(request, "ann@example.com");
        // The login activity's own result intent is passed back with RESULT_OK, which closes the
        // popup and loads the page.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, shadowOf(login).getResultIntent());
        assertFalse(popup.isShowing());
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith(PAGE));
    }

    @Test
    public void cancelledLoginKeepsThePopup() {
        CommunityActivity activity = Robolectric.buildActivity(CommunityActivity.class).setup().get();
        // The dialog is read here without idling the looper, so the popup must already exist once
        // setup returns.
        Dialog popup = ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.signInButton).performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A cancelled result with no data must leave the popup showing and the WebView empty.
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertTrue(popup.isShowing());
        assertNull(shadowOf((WebView) activity.findViewById(R.id.communityWebView)).getLastLoadedUrl());
    }
}
