/*
 * Shows an AdsFinishPopup over an open AdDialog and clicks its action button once. The test then
 * checks that the click stores "adsFinishPopupShown" in the app's preferences, closes both dialogs
 * and calls the listener.
 */
package com.ixnonor.crafts.onboarding_activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import love.learn.sex.app.R;

@RunWith(RobolectricTestRunner.class)
public class AdsFinishPopupTest {
    @Test
    public void buttonRecordsThePopupClosesTheAdDialogAndTellsTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdDialog parent = new AdDialog(activity);
        // The parent dialog is shown first so the test can prove that the popup's button dismisses
        // it.
        parent.show();
        // A lambda may capture only effectively final locals, so the flag lives in a one-element
        // array whose slot it can still set.
        boolean[] told = {false};
        AdsFinishPopup popup = new AdsFinishPopup(activity, activity, 1080, () -> told[0] = true, parent);
        popup.show();

        popup.findViewById(R.id.buttonAction).performClick();

        assertTrue(activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getBoolean("adsFinishPopupShown", false));
        assertFalse(parent.isShowing());
        assertFalse(popup.isShowing());
        assertTrue(told[0]);
    }
}
