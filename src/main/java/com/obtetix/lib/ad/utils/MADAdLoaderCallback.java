package com.obtetix.lib.ad.utils;

import org.jetbrains.annotations.Nullable;

/**
 * Events of one ad load, as the module loaders pass them on.
 */
public interface MADAdLoaderCallback {
    void onAdClicked();

    void onAdClosed();

    void onAdImpression();

    void onAdLeftApplication();

    void onAdLoadFailed(@Nullable String error);

    void onAdLoaded();

    void onAdOpened();

    void onAdStart();
}
