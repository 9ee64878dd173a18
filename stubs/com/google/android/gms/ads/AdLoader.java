package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

/**
 * Stand-in for the Google Mobile Ads SDK's native ad loader (no ad service here). A load for an
 * AdMob ad unit id fills, then tells onAdLoaded; any other id fails with error code 1. An id whose
 * last digit is 5 to 9 gets a content ad, others an app install ad, where both listeners are set;
 * else the one listener set gets its kind.
 */
public class AdLoader {
    private final Builder builder;

    AdLoader(Builder builder) {
        this.builder = builder;
    }

    public void loadAd(AdRequest request) {
        final StandInAd ad = new StandInAd(StandInAd.ADMOB_ID);
        ad.setAdUnitId(builder.adUnitId);
        ad.setAdListener(builder.adListener);
        ad.load(new Runnable() {
            @Override
            public void run() {
                boolean content = builder.adUnitId.charAt(builder.adUnitId.length() - 1) >= '5';
                if (builder.appInstallAdLoadedListener != null
                        && (!content || builder.contentAdLoadedListener == null)) {
                    builder.appInstallAdLoadedListener.onAppInstallAdLoaded(
                            new NativeAppInstallAd(builder.adUnitId, builder.adListener));
                } else if (builder.contentAdLoadedListener != null) {
                    builder.contentAdLoadedListener.onContentAdLoaded(
                            new NativeContentAd(builder.adUnitId, builder.adListener));
                }
            }
        });
    }

    public static class Builder {
        final String adUnitId;
        NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallAdLoadedListener;
        NativeContentAd.OnContentAdLoadedListener contentAdLoadedListener;
        AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            appInstallAdLoadedListener = listener;
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            contentAdLoadedListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
