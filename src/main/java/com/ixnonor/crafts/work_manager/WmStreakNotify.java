/*
 * A worker that reads the stored video streak count and posts a reminder with id 203 on the
 * "BeautyTips" channel. A tap opens MainActivity with no extras.
 */
package com.ixnonor.crafts.work_manager;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import love.learn.sex.app.R;

/** The streak reminder, a day after the app was last opened, with the video streak the app keeps. */
public class WmStreakNotify extends Worker {
    public WmStreakNotify(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        int count = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("VideoStreakCount", 0);
        // A count of 4 gives notify_streak_text formatted with 4, while 0, the default, or a
        // negative count gives the start text.
        String text = count > 0 ? context.getString(R.string.notify_streak_text, count) : context.getString(R.string.notify_streak_start);
        ReminderNotification.post(context, 203, "BeautyTips", context.getString(R.string.notify_streak_title), text,
                ReminderNotification.openMain(context));
        // Success is returned even if post declined or failed, so the work is not retried.
        return Result.success();
    }
}
