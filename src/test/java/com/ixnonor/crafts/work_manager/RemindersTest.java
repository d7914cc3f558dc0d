/*
 * Runs the three reminder workers in turn against different preference settings and counts what
 * they post. With default settings each of the three workers posts one notification. With
 * "notification" off none posts, and with "premiumTaken" set only one does. The streak text is
 * expected to carry the stored streak count.
 */
package com.ixnonor.crafts.work_manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.testing.TestWorkerBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class RemindersTest {
    Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs the premium-new, premium and streak workers in that fixed order, requires each to
     * return success, then returns every notification posted so far.
     */
    List<Notification> runAll() {
        for (Class<? extends Worker> worker : List.of(WmPremiumNewNotify.class, WmPremiumlNotify.class, WmStreakNotify.class)) {
            // doWork is called on the test thread, so each worker finishes before the next starts;
            // the executor is only what the builder requires.
            Worker w = TestWorkerBuilder.from(context, worker, Executors.newSingleThreadExecutor()).build();
            assertEquals(ListenableWorker.Result.success(), w.doWork());
        }
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void eachWorkerPostsItsNotificationOpeningMainActivity() {
        // A stored streak of 4 is expected to appear as "4-day" in the third notification, the one
        // from the streak worker.
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putInt("VideoStreakCount", 4).apply();
        List<Notification> posted = runAll();
        assertEquals(3, posted.size());
        // The first notification comes from the first worker run and must open MainActivity with
        // "fromCardView" set to "fromCardNotifyPremium".
        Intent premium = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals("com.ixnonor.crafts.activity.MainActivity", premium.getComponent().getClassName());
        assertEquals("fromCardNotifyPremium", premium.getStringExtra("fromCardView"));
        String streakText = posted.get(2).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        assertTrue(streakText, streakText.contains("4-day"));
    }

    @Test
    public void nothingIsPostedWhileNotificationsAreOff() {
        // Turning "notification" off is expected to silence all three workers even though each
        // still reports success.
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("notification", false).apply();
        assertEquals(0, runAll().size());
    }

    @Test
    public void premiumUsersGetOnlyTheStreakReminder() {
        // With "premiumTaken" true only one of the three workers is expected to post.
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("premiumTaken", true).apply();
        assertEquals(1, runAll().size());
    }
}
