package com.ixnonor.crafts.work_manager;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import love.learn.sex.app.R;

/** The premium offer notification, once, at 10:00 after the first start. Premium users get none. */
public class WmPremiumNewNotify extends Worker {
    public WmPremiumNewNotify(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        if (!ReminderNotification.isPremium(context)) {
            Intent open = ReminderNotification.openMain(context);
            open.putExtra("fromCardView", "fromCardNotifyPremium");
            ReminderNotification.post(context, 201, "Others", context.getString(R.string.notify_premium_new_title),
                    context.getString(R.string.notify_premium_new_text), open);
        }
        return Result.success();
    }
}
