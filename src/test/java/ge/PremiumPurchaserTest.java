/*
 * Exercises PremiumPurchaser's two entry points. A purchase start cannot complete under
 * Robolectric and must record nothing. Purchase updates fed in by hand drive recording and
 * acknowledging: an OK update records the consumable with a timestamp and forwards the list, a
 * kept product is acknowledged, and a cancelled update records nothing.
 */
package ge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PremiumPurchaserTest {
    /**
     * Builds a purchase from order JSON with the given product id, purchase state 0 and
     * acknowledged false, signed with a fixed string.
     */
    static Purchase purchase(String productId) throws Exception {
        return new Purchase("{\"orderId\":\"GPA.1\",\"packageName\":\"love.learn.sex.app\",\"productId\":\"" + productId
                + "\",\"purchaseTime\":1,\"purchaseState\":0,\"purchaseToken\":\"token\",\"acknowledged\":false}", "sig");
    }

    /** Waits for the billing library's answer and the toast that reports it. */
    static void awaitToast() throws InterruptedException {
        // Each round advances the main looper 50 ms and sleeps 20 ms of real time so that billing
        // callbacks from other threads can post, for at most 100 rounds.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    @Test
    public void purchaseEndsUnpaidAndOnlyPlaysAnswerRecordsTheConsumable() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        // Collects every purchase list the purchaser hands on to its listener, so the test can
        // check what is passed through.
        List<List<Purchase>> forwarded = new ArrayList<>();
        PremiumPurchaser purchaser = new PremiumPurchaser(activity, (result, list) -> forwarded.add(list));

        // Under Robolectric this flow ends in the "Try again later" toast and must leave both the
        // consumable flag and its purchase date unset.
        purchaser.purchase("unlockappfull_7_iap_ios4", "fullAppConsumable");
        awaitToast();
        assertEquals("Try again later", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.getBoolean("ConsumablePremiumFullApp", false));
        assertEquals("", prefs.getString("fullAppConsumablePurchaseDate", ""));

        List<Purchase> bought = Collections.singletonList(purchase("unlockappfull_7_iap_ios4"));
        // Delivering an OK result with the matching product directly is the only step that sets
        // "ConsumablePremiumFullApp" and the purchase date.
        purchaser.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(), bought);
        assertTrue(prefs.getBoolean("ConsumablePremiumFullApp", false));
        // The date is stored as "yyyy-MM-dd HH:mm:ss" in the default locale; parsed back, it must
        // lie within 60 seconds of now.
        long recorded = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                .parse(prefs.getString("fullAppConsumablePurchaseDate", "")).getTime();
        assertTrue(Math.abs(System.currentTimeMillis() - recorded) < 60_000);
        // assertSame requires the very list object passed to onPurchasesUpdated to reach the
        // listener, not a copy.
        assertSame(bought, forwarded.get(0));
    }

    @Test
    public void aKeptPurchaseIsAcknowledged() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An OK update for "premium_lifetime" is expected to log a message starting with
        // "acknowledged" under the "premiumPurchase" tag.
        new PremiumPurchaser(activity, (result, list) -> { }).onPurchasesUpdated(
                BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                Collections.singletonList(purchase("premium_lifetime")));
        assertTrue(ShadowLog.getLogsForTag("premiumPurchase").stream().anyMatch(log -> log.msg.startsWith("acknowledged")));
    }

    @Test
    public void aCancelledFlowRecordsNothing() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PremiumPurchaser purchaser = new PremiumPurchaser(activity, (result, list) -> { });
        purchaser.purchase("unlockappfull_7_iap_ios4", "fullAppConsumable");
        // USER_CANCELED must record nothing, even though a matching purchase list comes with it.
        purchaser.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.USER_CANCELED).build(),
                Collections.singletonList(purchase("unlockappfull_7_iap_ios4")));
        assertFalse(activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE)
                .getBoolean("ConsumablePremiumFullApp", false));
    }
}
