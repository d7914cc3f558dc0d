package com.ixnonor.crafts.work_manager;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import love.learn.sex.app.R;

/** The evening premium reminder, every 3 days. Premium users get none. */
public class WmPremiumlNotify extends Worker {
    public WmPremiumlNotify(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        if (!ReminderNotification.isPremium(context)) {
            Intent open = ReminderNotification.openMain(context);
            open.putExtra("fromCardView", "fromCardNotifyPremium");
            ReminderNotification.post(context, 202, "Others", context.getString(R.string.notify_premium_evening_title),
                    context.getString(R.string.notify_premium_evening_text), open);
        }
        return Result.success();
    }
}
