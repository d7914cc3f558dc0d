/*
 * Each purchase call stores the product id and type, opens a fresh billing connection and, once
 * setup answers OK, queries that id as an in-app product and launches the flow for the first
 * result. Any non-OK answer along that chain ends in failed, which logs and shows a toast, while a
 * disconnect is ignored. The stored id and type are read again when Play reports the purchase, so
 * the callback judges each purchase against the most recent purchase call.
 */
package ge;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.common.collect.ImmutableList;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Buys one in-app product through Play Billing: connects, looks the product up and launches the
 * billing flow. Play's answer comes back to onPurchasesUpdated, which records and consumes a
 * completed "fullAppConsumable" purchase (the date MainActivity's 7-day expiry check reads),
 * acknowledges any other completed purchase, and hands the result on to the caller's listener.
 */
public class PremiumPurchaser implements PurchasesUpdatedListener {
    Activity activity;
    PurchasesUpdatedListener listener;
    BillingClient billingClient;
    /**
     * Empty until purchase runs, so a purchase reported before then never matches the consumable
     * branch.
     */
    String productId = "";
    String type = "";

    public PremiumPurchaser(Activity activity, PurchasesUpdatedListener listener) {
        this.activity = activity;
        this.listener = listener;
        // The builder registers this object as the purchase listener, so every purchase update for
        // this client arrives at onPurchasesUpdated; Play Billing requires enablePendingPurchases
        // before build.
        billingClient = BillingClient.newBuilder(activity).enablePendingPurchases().setListener(this).build();
    }

    public void purchase(String productId, String type) {
        this.productId = productId;
        this.type = type;
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    queryProduct();
                } else {
                    failed(billingResult);
                }
            }

            // No reconnect: a dropped connection leaves the purchase waiting until purchase is
            // called again.
            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    void queryProduct() {
        try {
            // The product type is always INAPP here, whatever type was passed to purchase.
            QueryProductDetailsParams queryParams = QueryProductDetailsParams.newBuilder()
                    .setProductList(ImmutableList.of(QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(productId)
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build()))
                    .build();
            billingClient.queryProductDetailsAsync(queryParams, new ProductDetailsResponseListener() {
                @Override
                public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                    // An OK answer with no details, such as for an unknown product id, is treated
                    // as a failure, so the log then shows the OK code.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                            && productDetailsList != null && !productDetailsList.isEmpty()) {
                        launch(productDetailsList.get(0));
                    } else {
                        failed(billingResult);
                    }
                }
            });
        } catch (Exception e) {
            // Errors while building the query are only printed, and the user sees no toast.
            e.printStackTrace();
        }
    }

    void launch(ProductDetails productDetails) {
        // Play Billing expects launchBillingFlow on the UI thread, while this runs from the
        // details callback.
        activity.runOnUiThread(() -> {
            try {
                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(ImmutableList.of(BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetails)
                                .build()))
                        .build();
                BillingResult result = billingClient.launchBillingFlow(activity, flowParams);
                // An OK result only means the flow opened; its outcome comes later through
                // onPurchasesUpdated.
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK)
                    failed(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    void failed(BillingResult billingResult) {
        Log.d("premiumPurchase", "not started: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
        // The toast is posted to the UI thread because failed is reached from billing callbacks.
        activity.runOnUiThread(() -> {
            try {
                Toast.makeText(activity, "Try again later", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        try {
            // Cancelled or failed results skip the loop but are still passed to the listener
            // below.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                for (Purchase purchase : purchases) {
                    // Only a PURCHASED purchase of the stored product, started with type
                    // "fullAppConsumable", is recorded and consumed; a PENDING one matches neither
                    // branch and is left as it is.
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                            && type.equals("fullAppConsumable") && purchase.getProducts().contains(productId)) {
                        // The date is written as "yyyy-MM-dd HH:mm:ss" in the device's default
                        // locale together with the premium flag, and apply writes it
                        // asynchronously.
                        activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).edit()
                                .putString("fullAppConsumablePurchaseDate",
                                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()))
                                .putBoolean("ConsumablePremiumFullApp", true)
                                .apply();
                        // Consumed, so that it can be bought again once the 7 days are over.
                        billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                                (result, token) -> Log.d("premiumPurchase", "consumed: " + result.getResponseCode()));
                    } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
                        // Kept, so acknowledged as MainActivity's handlePurchase does, or Play refunds it.
                        billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                                result -> Log.d("premiumPurchase", "acknowledged: " + result.getResponseCode()));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A separate try, so the listener is called even when handling the purchases above threw;
        // a null listener is allowed.
        try {
            if (listener != null)
                listener.onPurchasesUpdated(billingResult, purchases);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
