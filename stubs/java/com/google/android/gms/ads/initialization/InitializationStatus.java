// Stand-in for the Google Mobile Ads SDK (play-services-ads is not served here): the status
// handed to the initialisation listener; it holds no adapters.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
