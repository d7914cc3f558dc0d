/*
 * Dialog shown after ads. It logs its display to Firebase Analytics and, through its action
 * button, records in the app's private preferences that it has been shown. The button dismisses an
 * optional parent AdDialog, runs an optional DismissListener, closes itself and logs a continue
 * event. Each event carries the stored language, defaulting to "en". The same shown flag is also
 * written whenever a dismiss listener is set on the popup.
 */
package com.ixnonor.crafts.onboarding_activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.analytics.FirebaseAnalytics;

import love.learn.sex.app.R;

public class AdsFinishPopup extends Dialog {
    /**
     * Caller-supplied width in pixels; the content layout's minimum width is this minus 120, so
     * 1080 gives 960.
     */
    int width;
    Activity activity;
    AdDialog.DismissListener onDismissCallback = null;

    AdDialog parentDialog = null;

    /**
     * Either callback may be null; the fields then keep their null defaults, and the click handler
     * checks both before use.
     */
    public AdsFinishPopup(@NonNull Context context, Activity activity, int width, AdDialog.DismissListener onDismissCallback, AdDialog parentDialog) {
        super(context);
        this.activity = activity;
        this.width = width;

        if(onDismissCallback!=null)
            this.onDismissCallback = onDismissCallback;
        if(parentDialog!=null)
            this.parentDialog = parentDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A transparent window background lets the layout draw its own shape instead of the
            // default dialog frame.
            getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Full-width window whose height wraps the content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(R.layout.popup_after_ads);


        try {
            LinearLayout mainLayoutDialog = findViewById(R.id.mainLayoutDialog);
            mainLayoutDialog.setMinimumWidth(width - 120);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Bundle item = new Bundle();
            item.putString("language", getContext().getSharedPreferences(
                    getContext().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
            FirebaseAnalytics.getInstance(getContext()).logEvent("AdsAfterPurchasePopupShown", item);

        } catch (Exception e) {
            e.printStackTrace();
        }




        Button buttonAction = findViewById(R.id.buttonAction);

        buttonAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    getContext().getSharedPreferences(
                            getContext().getPackageName(), Context.MODE_PRIVATE).edit()
                            .putBoolean("adsFinishPopupShown", true).apply();
                    // The parent is dismissed before the callback runs. If writing the flag
                    // throws, both are skipped, but the popup still closes below.
                    if(parentDialog!=null)
                        parentDialog.dismiss();
                    if(onDismissCallback!=null)
                        onDismissCallback.onDismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Outside the try, so the popup closes even when the flag write, parent dismissal
                // or callback fails.
                AdsFinishPopup.this.dismiss();
                try {
                    Bundle item = new Bundle();
                    item.putString("language", getContext().getSharedPreferences(
                            getContext().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));

                    FirebaseAnalytics.getInstance(getContext()).logEvent("AdsAfterPurchaseContinue", item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Writes the shown flag as soon as any dismiss listener is attached, whether or not the popup
     * is later shown or dismissed.
     */
    @Override
    public void setOnDismissListener(@Nullable DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);

        try {
            getContext().getSharedPreferences(
                    getContext().getPackageName(), Context.MODE_PRIVATE).edit()
                    .putBoolean("adsFinishPopupShown", true).apply();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
