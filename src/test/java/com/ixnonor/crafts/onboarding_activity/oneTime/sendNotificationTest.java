/*
 * Calls the one-time-offer alarm receiver directly and checks that it posts exactly one
 * notification whose tap intent opens MainActivity with the "fromOneTimeNotifiacation" flag set.
 */
package com.ixnonor.crafts.onboarding_activity.oneTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class sendNotificationTest {
    @Test
    public void theAlarmPostsTheOneTimeOfferOpeningMainActivity() {
        Context context = RuntimeEnvironment.getApplication();
        // onReceive is called by hand with an explicit intent, so no alarm has to be scheduled or
        // fired.
        new sendNotification().onReceive(context, new Intent(context, sendNotification.class));

        List<Notification> posted = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        // The Robolectric shadow of the PendingIntent exposes the intent it wraps, so the target
        // class and extras can be read without sending it.
        Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals("com.ixnonor.crafts.activity.MainActivity", open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("fromOneTimeNotifiacation", false));
    }
}
