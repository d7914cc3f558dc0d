/*
 * A worker that posts the evening premium offer with id 202 through postPremiumOffer. It reports
 * success even when nothing is posted, so WorkManager does not retry.
 */
package com.ixnonor.crafts.work_manager;

import android.content.Context;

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
        ReminderNotification.postPremiumOffer(getApplicationContext(), 202, R.string.notify_premium_evening_title,
                R.string.notify_premium_evening_text);
        return Result.success();
    }
}
