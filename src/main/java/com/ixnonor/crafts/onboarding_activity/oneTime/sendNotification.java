package com.ixnonor.crafts.onboarding_activity.oneTime;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixnonor.crafts.work_manager.ReminderNotification;

import love.learn.sex.app.R;

/**
 * The daily alarm that MainActivity sets when the one-time offer is ready: posts the offer's
 * notification, which opens MainActivity with "fromOneTimeNotifiacation". Premium users get none.
 */
public class sendNotification extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (ReminderNotification.isPremium(context))
                return;
            Intent open = ReminderNotification.openMain(context);
            open.putExtra("fromOneTimeNotifiacation", true);
            ReminderNotification.post(context, 106, "Others", context.getString(R.string.notify_one_time_title),
                    context.getString(R.string.notify_one_time_text), open);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
