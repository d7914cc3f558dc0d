// Stand-in for the Google Mobile Ads SDK (play-services-ads is not served here): an ad request
// carries nothing. It never fills an ad.
package com.google.android.gms.ads;

public class AdRequest {
    /** The real SDK's code for a request that got no ad. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
