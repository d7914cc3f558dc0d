package com.ixnonor.crafts.onboarding_activity;

import android.app.Dialog;
import android.content.Context;

/** The dialog under the popup shown after ads (AdsFinishPopup), which closes it. */
public class AdDialog extends Dialog {
    /** Told when the popup after ads has been closed. */
    public interface DismissListener {
        void onDismiss();
    }

    public AdDialog(Context context) {
        super(context);
    }
}
