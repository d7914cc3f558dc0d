package com.ixnonor.crafts.activity;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * The interstitial's full-screen callback set by MainActivity.showInterstitialThenOpen: once the
 * ad is closed, or could not be shown, the first ad counts as shown and the category's videos
 * open as openVideoList does without an ad.
 */
public class VideoListAdCallback extends FullScreenContentCallback {
    MainActivity activity;
    String category;
    String subcategory;
    boolean searchFlag;
    boolean backFlag;

    public VideoListAdCallback(MainActivity activity, String category, String subcategory, boolean searchFlag, boolean backFlag) {
        this.activity = activity;
        this.category = category;
        this.subcategory = subcategory;
        this.searchFlag = searchFlag;
        this.backFlag = backFlag;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        Log.d("showads", "ad dismissed");
        openVideoList();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        Log.d("showads", "ad failed to show: " + adError);
        openVideoList();
    }

    private void openVideoList() {
        try {
            MainActivity.setFirstAdShown(true);
            MainActivity.setInterstitialAd(activity, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            activity.openVideoList(category, subcategory, searchFlag, backFlag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
