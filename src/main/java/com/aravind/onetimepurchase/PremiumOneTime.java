/*
 * Reads the static price, listener and callback that OneTimePurchaser.launch stores, so launch
 * must run before this activity starts. On create it logs an analytics event built from the intent
 * extras, shows the price when one is known and tells the listener the screen is ready. The buy
 * button starts an in-app purchase of ApiHelper.premiumProductId with this activity as the
 * purchase listener. Continue, Back and a completed purchase all leave through goOn, which runs
 * the callback and then finishes.
 */
package com.aravind.onetimepurchase;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

import ge.PremiumPurchaser;
import id.ApiHelper;
import love.learn.sex.app.R;

/**
 * The one-time offer screen that OneTimePurchaser prepared: shows the offer, tells the app's
 * listener it is ready, buys premium on request, and hands the user on to the app through the
 * callback.
 */
public class PremiumOneTime extends AppCompatActivity implements PurchasesUpdatedListener {
    public interface Listener {
        void onReady();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium_one_time);

        try {
            Bundle bundle = new Bundle();
            // Missing extras are logged as null or false instead of failing.
            bundle.putString("packageId", getIntent().getStringExtra("packageId"));
            bundle.putBoolean("fromNotification", getIntent().getBooleanExtra("fromOneTimeNotifiacation", false));
            bundle.putBoolean("fromArticle", getIntent().getBooleanExtra("fromOneTimeArticle", false));
            FirebaseAnalytics.getInstance(this).logEvent("oneTimeOfferShown", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView priceText = findViewById(R.id.oneTimePrice);
        // Null, empty or "0" means no price is known, so the line is hidden instead of showing a
        // zero price.
        if (OneTimePurchaser.price == null || OneTimePurchaser.price.isEmpty() || OneTimePurchaser.price.equals("0"))
            priceText.setVisibility(View.GONE);
        else
            priceText.setText(getString(R.string.onboarding_price, OneTimePurchaser.price));

        findViewById(R.id.oneTimeBuy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // This activity is both the context and the PurchasesUpdatedListener, so
                    // purchase results come back to onPurchasesUpdated.
                    new PremiumPurchaser(PremiumOneTime.this, PremiumOneTime.this)
                            .purchase(ApiHelper.premiumProductId, BillingClient.ProductType.INAPP);
                } catch (Exception e) {
                    // If the purchase cannot start, the user sees a short toast and stays on the
                    // offer.
                    Toast.makeText(PremiumOneTime.this, "Try again later", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });
        findViewById(R.id.oneTimeContinue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goOn();
            }
        });

        try {
            // The listener is told only after the layout and both buttons are set up.
            if (OneTimePurchaser.listener != null)
                OneTimePurchaser.listener.onReady();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back runs the same path as Continue, so the callback hands the user on to the app before
        // the screen closes.
        goOn();
    }

    void goOn() {
        try {
            if (OneTimePurchaser.callback != null)
                OneTimePurchaser.callback.onOpen(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // finish runs even if the callback throws, so goOn always closes the offer.
        finish();
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        try {
            // A cancelled or failed result, or a null list, changes nothing and leaves the screen
            // open.
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null)
                return;
            for (Purchase purchase : purchases) {
                Log.d("oneTimePromo", "purchase state " + purchase.getPurchaseState());
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    // Premium is recorded both in memory and in the "premiumapp" preference before
                    // the user is handed on.
                    ApiHelper.premiumActive = true;
                    getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("premiumapp", true).apply();
                    goOn();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
