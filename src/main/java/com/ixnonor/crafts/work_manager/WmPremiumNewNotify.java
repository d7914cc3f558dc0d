package com.ixnonor.crafts.work_manager;

import android.content.Context;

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
        ReminderNotification.postPremiumOffer(getApplicationContext(), 201, R.string.notify_premium_new_title,
                R.string.notify_premium_new_text);
        return Result.success();
    }
}
