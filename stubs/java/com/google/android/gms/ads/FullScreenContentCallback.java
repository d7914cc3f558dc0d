// Stand-in for the Google Mobile Ads SDK (play-services-ads is not served here): the full-screen
// ad callback. Nothing here calls it, since no ad is ever filled.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
