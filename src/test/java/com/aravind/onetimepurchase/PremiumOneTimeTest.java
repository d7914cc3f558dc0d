/*
 * Registers two callbacks through OneTimePurchaser.launch, then opens PremiumOneTime with a
 * package id and a flag extra, and checks the order of events: the ready callback runs once the
 * offer screen is set up, and the open callback runs on the continue button with the offer
 * activity as its context, after which the offer is finishing.
 */
package com.aravind.onetimepurchase;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import love.learn.sex.app.R;

@RunWith(RobolectricTestRunner.class)
public class PremiumOneTimeTest {
    @Test
    public void theOfferTellsTheListenerWhenReadyAndTheCallbackWhenTheUserGoesOn() {
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> events = new ArrayList<>();
        List<Context> opened = new ArrayList<>();
        new OneTimePurchaser().launch(app.getPackageName(), () -> events.add("ready"), app, context -> {
            events.add("open");
            opened.add(context);
        });

        Intent intent = new Intent(app, PremiumOneTime.class).putExtra("packageId", "keto.weightloss.diet.plan")
                .putExtra("fromOneTimeNotifiacation", true);
        PremiumOneTime offer = Robolectric.buildActivity(PremiumOneTime.class, intent).setup().get();
        // Only "ready" so far: setting the screen up must not call the open callback.
        assertTrue(events.equals(List.of("ready")));

        offer.findViewById(R.id.oneTimeContinue).performClick();
        assertTrue(events.equals(List.of("ready", "open")));
        assertSame(offer, opened.get(0));
        assertTrue(offer.isFinishing());
    }
}
