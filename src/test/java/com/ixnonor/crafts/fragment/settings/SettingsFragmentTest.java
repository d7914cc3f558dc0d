/*
 * Tests SettingsActivity's cards against the shared preferences, the app-wide night mode and
 * FirebaseAuth. setUp signs out and opens the preference file; resetTheme sets the default night
 * mode back to follow-system after each test, because the theme tests change that static setting.
 * click taps a card and returns the activity it started, and target trims a class name to its
 * simple name.
 */
package com.ixnonor.crafts.fragment.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.firebase.auth.FirebaseAuth;
import com.ixnonor.crafts.fragment.newAI.NewLoginActivity;
import com.ixnonor.crafts.fragment.newAI.NewLoginActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import love.learn.sex.app.R;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    /**
     * The app's default preference file, from which the activity reads its flags.
     */
    SharedPreferences prefs;

    @Before
    public void setUp() {
        Context ctx = RuntimeEnvironment.getApplication();
        prefs = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);
        FirebaseAuth.getInstance().signOut();
    }

    @After
    public void resetTheme() {
        // The default night mode is a static setting that outlives the activity; resetting it
        // keeps one test's theme from reaching the next.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    SettingsActivity open() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /**
     * getNextStartedActivity takes each started intent off the queue, so consecutive clicks each
     * read their own intent; it gives null if the click started nothing.
     */
    static Intent click(Activity a, int card) {
        a.findViewById(card).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    static String target(Intent i) {
        // The greedy pattern removes everything up to the last dot, so
        // "com.ixnonor.crafts.fragment.lanugage.LanguageActivity" becomes "LanguageActivity".
        return i.getComponent().getClassName().replaceAll(".*\\.", "");
    }

    @Test
    public void cardsOpenTheirScreens() {
        // The language card is visible when "multiplelanguages" is stored true.
        prefs.edit().putBoolean("multiplelanguages", true).apply();
        SettingsActivity a = open();
        assertEquals(View.VISIBLE, a.findViewById(R.id.changelanguage).getVisibility());
        Intent i = click(a, R.id.RemoveAds);
        assertEquals("OnBoardingMainActivity", target(i));
        assertEquals("fromCardView", i.getStringExtra("fromCardView"));
        assertEquals("SignupActivity", target(click(a, R.id.newCategory)));
        assertEquals("changePrefs", click(a, R.id.changePrefs).getStringExtra("changePrefs"));
        assertEquals("LanguageActivity", target(click(a, R.id.changelanguage)));
        assertTrue(click(a, R.id.privacyPolicy).hasExtra("privacy"));
        assertTrue(click(a, R.id.TermsOfUse).hasExtra("termsofuse"));
        assertEquals("FavoriteActivity", target(click(a, R.id.favs)));
        // The share card starts a chooser whose EXTRA_INTENT holds the store page as text.
        Intent share = click(a, R.id.tellFriendRelative).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=love.learn.sex.app", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("market://details?id=love.learn.sex.app", click(a, R.id.RateApp).getDataString());
        assertTrue(click(a, R.id.moreappsRelative).getDataString().contains("store/apps/developer"));
    }

    @Test
    public void notificationCardTogglesTheStoredFlag() {
        SettingsActivity a = open();
        TextView label = a.findViewById(R.id.autoMayarrow);
        // Without the notification permission (API 33+) the flag starts off.
        assertEquals(a.getString(R.string.off), label.getText().toString());
        // Each tap flips the stored "notification" flag and the label, first to on, then back to
        // off.
        a.findViewById(R.id.autoMay).performClick();
        assertTrue(prefs.getBoolean("notification", false));
        assertEquals(a.getString(R.string.notify_on), label.getText().toString());
        a.findViewById(R.id.autoMay).performClick();
        assertFalse(prefs.getBoolean("notification", true));
        assertEquals(a.getString(R.string.notify_off), label.getText().toString());
    }

    @Test
    public void freeUserGetsThePremiumDialogForTheTheme() {
        SettingsActivity a = open();
        // Without "purchased" the theme card shows the premium dialog and stores no theme; -1 is
        // the read default, so it checks that the key is absent.
        a.findViewById(R.id.darkTheme).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.discovered_premium), shadowOf(dialog).getTitle().toString());
        assertEquals(-1, prefs.getInt("themeOfApp", -1));
        // The dialog's positive button leads to OnBoardingMainActivity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("OnBoardingMainActivity", target(shadowOf(a).getNextStartedActivity()));
    }

    @Test
    public void premiumUserCyclesTheTheme() {
        prefs.edit().putBoolean("purchased", true).apply();
        SettingsActivity a = open();
        // A premium user gets a disabled remove-ads card that shows the premium label.
        assertFalse(a.findViewById(R.id.RemoveAds).isEnabled());
        assertEquals(a.getString(R.string.premium_user), ((TextView) a.findViewById(R.id.RemoveAdsText)).getText().toString());
        String[] labels = {"Dark", "Light", "Auto"};
        // Each tap moves to the next mode: 2 (MODE_NIGHT_YES, Dark), then 1 (MODE_NIGHT_NO,
        // Light), then -1 (MODE_NIGHT_FOLLOW_SYSTEM, Auto). Each mode is stored under "themeOfApp"
        // and applied to AppCompatDelegate at once.
        int[] modes = {2, 1, -1};
        for (int n = 0; n < 3; n++) {
            a.findViewById(R.id.darkTheme).performClick();
            assertEquals(modes[n], prefs.getInt("themeOfApp", 0));
            assertEquals(modes[n], AppCompatDelegate.getDefaultNightMode());
            assertEquals(labels[n], ((TextView) a.findViewById(R.id.darkThemearrow)).getText().toString());
        }
    }

    @Test
    public void darkStaysAfterARestart() {
        prefs.edit().putBoolean("purchased", true).apply();
        // One tap stores Dark; the mode is then reset and Application.onCreate is run again, which
        // has to read "themeOfApp" and set dark mode back.
        open().findViewById(R.id.darkTheme).performClick();
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void signInThenSignOutChangesTheLoginLabel() {
        SettingsActivity a = open();
        TextView label = a.findViewById(R.id.cardLoginText);
        assertEquals(a.getString(R.string.login_signup), label.getText().toString());

        // With no user, the login card starts NewLoginActivity for a result with "signIn"; the
        // real login's result is passed back and the label changes to log out.
        a.findViewById(R.id.cardLogin).performClick();
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("signIn", request.getStringExtra("dataAction"));
        NewLoginActivity login = NewLoginActivityTest.run(request, "ann@example.com");
        shadowOf(a).receiveResult(request, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertEquals(a.getString(R.string.log_out), label.getText().toString());

        // While signed in, the card first asks for confirmation in an alert; its positive button
        // requests "signOut", and the returned result brings back the login label.
        a.findViewById(R.id.cardLogin).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        request = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("signOut", request.getStringExtra("dataAction"));
        login = NewLoginActivityTest.run(request, null);
        shadowOf(a).receiveResult(request, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertEquals(a.getString(R.string.login_signup), label.getText().toString());
    }
}
