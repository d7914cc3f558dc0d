/*
 * Posts notifications through a single post method that every reminder uses, with helpers for the
 * intent that opens MainActivity and for the premium check. Each call is independent and reads the
 * shared preferences file afresh. The notification id doubles as the PendingIntent request code,
 * so callers keep ids apart (106, 201, 202 and 203 in the shown callers).
 */
package com.ixnonor.crafts.work_manager;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.ixnonor.crafts.activity.MainActivity;

import love.learn.sex.app.R;

/**
 * Posts the app's reminder notifications on the channels MainActivity creates ("Others",
 * "BeautyTips"); a tap opens MainActivity. Nothing is posted while the settings screen has
 * turned notifications off.
 */
public class ReminderNotification {
    public static Intent openMain(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK lets a receiver or worker context start the activity. CLEAR_TOP drops any
        // screens above an existing MainActivity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * Returns true only when the notification was handed to the manager. It returns false when
     * notifications are off (the "notification" flag defaults to on) or when any step throws.
     */
    public static boolean post(Context context, int id, String channel, String title, String text, Intent open) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            if (!prefs.getBoolean("notification", true)) {
                Log.d("reminders", "notifications are off: " + title);
                return false;
            }
            // FLAG_UPDATE_CURRENT replaces the extras of an earlier PendingIntent with the same
            // id, and notify with the same id replaces the shown notification.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, id, open,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channel)
                    .setSmallIcon(R.drawable.ic_notify)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(id, builder.build());
            // The title of the last posted notification is recorded under "notifyreceive".
            prefs.edit().putString("notifyreceive", title).apply();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** The premium offer reminders: they open the offer from MainActivity; premium users get none. */
    static void postPremiumOffer(Context context, int id, int title, int text) {
        if (isPremium(context))
            return;
        Intent open = openMain(context);
        open.putExtra("fromCardView", "fromCardNotifyPremium");
        post(context, id, "Others", context.getString(title), context.getString(text), open);
    }

    public static boolean isPremium(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // Either flag counts as premium. "premiumapp" is the one the offer screen writes after a
        // purchase.
        return prefs.getBoolean("premiumTaken", false) || prefs.getBoolean("premiumapp", false);
    }
}
