// Stand-in for the Google Mobile Ads SDK (play-services-ads is not served here): the error a load
// ends in. It never fills an ad.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
