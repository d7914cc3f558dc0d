/*
 * Runs the premium offer screen, or, when opened with the "changePrefs" extra, the topic picker
 * that reuses its layout. In offer mode onCreate records that the introduction was shown, logs an
 * analytics event, fills the price and wires the buy and close buttons. A buy tap starts the
 * billing flow, and the result comes back through onPurchasesUpdated. That method stores the
 * premium flag in the same preferences file that onCreate and the reminder code read. Picker mode
 * only reads and writes "prefsPlan".
 */
package com.ixnonor.crafts.onboarding_activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.activity.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ge.PremiumPurchaser;
import id.ApiHelper;
import love.learn.sex.app.R;

/**
 * The premium offer screen: the price the app knows and a button that buys the premium product.
 * Opened with the extra "changePrefs" it shows instead the topics the user picks, stored as
 * "prefsPlan" (comma-separated), which the home page sends on.
 */
public class OnBoardingMainActivity extends AppCompatActivity implements PurchasesUpdatedListener {
    /**
     * The app-wide preferences file named after the package, the same file ReminderNotification
     * reads; it is set in onCreate before either mode uses it.
     */
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_boarding_main);
        prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);

        // Picker mode returns here, so it sets no introduction flag, logs no event and wires none
        // of the offer buttons.
        if (getIntent().getStringExtra("changePrefs") != null) {
            showPrefs();
            return;
        }

        // The introduction has been shown: MainActivity may show the one-time offer from now on
        prefs.edit().putBoolean("introductoryshow", true).apply();
        // Analytics is wrapped so that a failure there cannot stop the screen from being built.
        try {
            Bundle bundle = new Bundle();
            // Reminder notifications put "fromCardNotifyPremium" in this extra; when the screen is
            // opened without it, the value is null.
            bundle.putString("from", getIntent().getStringExtra("fromCardView"));
            bundle.putString("buyFrom", prefs.getString("PremiumBuyFrom", ""));
            FirebaseAnalytics.getInstance(this).logEvent("premiumScreenOpened", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView priceText = findViewById(R.id.onBoardingPrice);
        Button buyButton = findViewById(R.id.onBoardingBuy);
        // The live price comes first and the stored one is the fallback, with "0" treated as
        // unknown. For example, a null live price and a stored "$4.99" show the formatted $4.99;
        // if both are empty, the price line is hidden.
        String price = ApiHelper.monthlyPrice;
        if (price == null || price.isEmpty() || price.equals("0"))
            price = prefs.getString("monthlyPrice", "");
        if (price.isEmpty() || price.equals("0"))
            priceText.setVisibility(View.GONE);
        else
            priceText.setText(getString(R.string.onboarding_price, price));

        // The "premiumapp" flag set by onPurchasesUpdated switches the screen to the premium-user
        // title and hides both the price and the buy button.
        if (prefs.getBoolean("premiumapp", false)) {
            ((TextView) findViewById(R.id.onBoardingTitle)).setText(R.string.premium_user);
            priceText.setVisibility(View.GONE);
            buyButton.setVisibility(View.GONE);
        }

        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The activity, which implements PurchasesUpdatedListener, is passed for both
                    // arguments, and the purchase result is handled in onPurchasesUpdated below. A
                    // thrown exception only shows a toast, so the user can tap again.
                    new PremiumPurchaser(OnBoardingMainActivity.this, OnBoardingMainActivity.this)
                            .purchase(ApiHelper.premiumProductId, BillingClient.ProductType.INAPP);
                } catch (Exception e) {
                    Toast.makeText(OnBoardingMainActivity.this, "Try again later", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });

        findViewById(R.id.onBoardingClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Opened after a purchase, when MainActivity has closed itself
                    if (getIntent().hasExtra("target"))
                        startActivity(new Intent(OnBoardingMainActivity.this, MainActivity.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The screen closes whether or not MainActivity was restarted.
                finish();
            }
        });
    }

    /**
     * Hides the offer layout and shows the topic list. Every child of prefsList is cast to
     * CheckBox and its tag is read as the topic string.
     */
    void showPrefs() {
        findViewById(R.id.offerLayout).setVisibility(View.GONE);
        findViewById(R.id.prefsLayout).setVisibility(View.VISIBLE);
        ViewGroup prefsList = findViewById(R.id.prefsList);
        // An empty stored value splits to a single empty string, so no box is checked unless one
        // has an empty tag.
        List<String> chosen = Arrays.asList(prefs.getString("prefsPlan", "").split(","));
        for (int i = 0; i < prefsList.getChildCount(); i++) {
            CheckBox box = (CheckBox) prefsList.getChildAt(i);
            box.setChecked(chosen.contains(box.getTag()));
        }
        findViewById(R.id.prefsSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    List<String> topics = new ArrayList<>();
                    for (int i = 0; i < prefsList.getChildCount(); i++) {
                        CheckBox box = (CheckBox) prefsList.getChildAt(i);
                        if (box.isChecked())
                            topics.add((String) box.getTag());
                    }
                    // The checked tags are joined in list order, for example "yoga,sleep". With
                    // nothing checked, an empty string is stored.
                    prefs.edit().putString("prefsPlan", String.join(",", topics)).apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
            }
        });
    }

    /**
     * A non-OK response, which includes a cancelled purchase, or a null list is ignored.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        try {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null)
                return;
            for (Purchase purchase : purchases) {
                Log.d("premiumPurchase", "state " + purchase.getPurchaseState() + " " + purchase.getProducts());
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    // Sets both the in-memory flag and the stored "premiumapp" flag, which
                    // isPremium and this screen's onCreate check.
                    ApiHelper.premiumActive = true;
                    prefs.edit().putBoolean("premiumapp", true).apply();
                    Intent intent = new Intent(this, MainActivity.class);
                    // MainActivity is brought up with CLEAR_TOP so that it sits on top of the task
                    // without this screen. A pending purchase only shows a toast and grants
                    // nothing.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                    Toast.makeText(this, "Your purchase is still pending", Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
