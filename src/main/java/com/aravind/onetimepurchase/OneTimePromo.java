package com.aravind.onetimepurchase;

import android.content.Context;

/** The one-time promo's hook back into the app. */
public class OneTimePromo {
    /** Called when the user leaves the one-time offer and goes on into the app. */
    public interface Callback {
        void onOpen(Context context);
    }
}
