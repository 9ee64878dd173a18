package com.obtetix.lib.ad.utils;

import com.minti.lib.Kz;

/**
 * Events of one ad load, as the module loaders pass them on.
 */
public interface MADAdLoaderCallback {
    void onAdClicked();

    void onAdClosed();

    void onAdImpression();

    void onAdLeftApplication();

    void onAdLoadFailed(@Kz String error);

    void onAdLoaded();

    void onAdOpened();

    void onAdStart();
}
