package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads SDK's AdMob interstitial (no ad service here): loads fill
 * for AdMob ad unit ids; show() opens the ad,
 * counting an impression, then closes it.
 */
public final class InterstitialAd {
    private final StandInAd ad = new StandInAd(StandInAd.ADMOB_ID);

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        ad.setAdUnitId(adUnitId);
    }

    public void setAdListener(AdListener adListener) {
        ad.setAdListener(adListener);
    }

    public void loadAd(AdRequest request) {
        ad.load(null);
    }

    public boolean isLoading() {
        return ad.isLoading();
    }

    public boolean isLoaded() {
        return ad.isLoaded();
    }

    public void show() {
        ad.show();
    }
}
