/*
 * Tests NewLoginActivity's sign-in and sign-out against FirebaseAuth, and offers run and request
 * so other tests can drive the same screen. A request carries "dataAction" (signIn or signOut) and
 * "fromWhichPage"; run starts the activity on it and, given an e-mail, fills the form with a fixed
 * password and clicks login. Each test starts signed out.
 */
package com.ixnonor.crafts.fragment.newAI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import love.learn.sex.app.R;

@RunWith(RobolectricTestRunner.class)
public class NewLoginActivityTest {

    /** Runs NewLoginActivity on the given request; with an e-mail it fills the form and submits. */
    public static NewLoginActivity run(Intent request, String email) {
        NewLoginActivity activity = Robolectric.buildActivity(NewLoginActivity.class, request).setup().get();
        // A null e-mail only starts the activity; the sign-out request needs no form input and
        // sets its result on its own.
        if (email != null) {
            ((EditText) activity.findViewById(R.id.loginEmail)).setText(email);
            ((EditText) activity.findViewById(R.id.loginPassword)).setText("secret");
            activity.findViewById(R.id.loginButton).performClick();
            // Idling the main looper lets the sign-in callbacks run before the caller reads the
            // result.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    /**
     * Builds a request for the given action, marked as coming from settings.
     */
    static Intent request(String action) {
        return new Intent(RuntimeEnvironment.getApplication(), NewLoginActivity.class)
                .putExtra("dataAction", action).putExtra("fromWhichPage", "fromSettings");
    }

    @Before
    public void signedOut() {
        FirebaseAuth.getInstance().signOut();
    }

    @Test
    public void signsInThenOut() {
        NewLoginActivity activity = run(request("signIn"), "ann@example.com");
        // A successful sign-in finishes with RESULT_OK and status "signInSuccess", sets the
        // Firebase user and saves the e-mail under "userEmailId".
        assertTrue(activity.isFinishing());
        ShadowActivity in = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, in.getResultCode());
        assertEquals("signInSuccess", in.getResultIntent().getStringExtra("status"));
        assertEquals("ann@example.com", FirebaseAuth.getInstance().getCurrentUser().getEmail());
        Context ctx = RuntimeEnvironment.getApplication();
        assertEquals("ann@example.com", ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE).getString("userEmailId", ""));

        // Running a sign-out request with no e-mail returns "signOutSuccess" and clears the
        // Firebase user.
        ShadowActivity out = shadowOf(run(request("signOut"), null));
        assertEquals("signOutSuccess", out.getResultIntent().getStringExtra("status"));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void badEmailStaysAndBackCancels() {
        // An invalid e-mail keeps the activity open, puts an error on the e-mail field and signs
        // nobody in.
        NewLoginActivity activity = run(request("signIn"), "not-an-email");
        assertFalse(activity.isFinishing());
        assertNotNull(((EditText) activity.findViewById(R.id.loginEmail)).getError());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // Pressing back after that finishes with RESULT_CANCELED.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
