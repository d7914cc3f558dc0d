package com.aravind.onetimepurchase;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import id.ApiHelper;

/**
 * Prepares the one-time offer before the app opens PremiumOneTime: keeps the app's listener and
 * callback for the screen and the price the app knows.
 */
public class OneTimePurchaser {
    static String packageName = "";
    static String price = "";
    static PremiumOneTime.Listener listener;
    static OneTimePromo.Callback callback;

    public void launch(String packageName, PremiumOneTime.Listener listener, Activity activity, OneTimePromo.Callback callback) {
        OneTimePurchaser.packageName = packageName;
        OneTimePurchaser.listener = listener;
        OneTimePurchaser.callback = callback;
        try {
            price = ApiHelper.monthlyPrice;
            if (price == null || price.isEmpty() || price.equals("0"))
                price = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getString("monthlyPrice", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("oneTimePromo", "prepared for " + packageName + ", price " + price);
    }
}
