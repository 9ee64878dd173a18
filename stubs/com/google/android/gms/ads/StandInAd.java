package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Google Mobile Ads SDK (no ad service here): the load and show cycle its ads
 * share. A load answers later on the main looper: a well-formed ad unit id fills, any other fails
 * with error code 1. Not a class of the real SDK.
 */
public final class StandInAd {
    /** AdMob ad unit ids: ca-app-pub-&lt;16 digits&gt;/&lt;10 digits&gt;. */
    public static final String ADMOB_ID = "ca-app-pub-\\d{16}/\\d{10}";
    /** Ad Manager ad unit ids: /&lt;network code&gt;/&lt;path&gt;. */
    public static final String AD_MANAGER_ID = "/\\d+/\\S+";

    private final String idPattern;
    private String adUnitId;
    private AdListener adListener;
    private boolean loading;
    private boolean loaded;
    private boolean seen;

    public StandInAd(String idPattern) {
        this.idPattern = idPattern;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Starts a load; onFill runs before onAdLoaded when the id fills. */
    public void load(final Runnable onFill) {
        loading = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                seen = false;
                loaded = adUnitId != null && adUnitId.matches(idPattern);
                if (loaded && onFill != null) {
                    onFill.run();
                }
                if (adListener != null) {
                    if (loaded) {
                        adListener.onAdLoaded();
                    } else {
                        adListener.onAdFailedToLoad(1);
                    }
                }
            }
        });
    }

    /** Counts one impression of a filled ad the first time it is seen. */
    public void impression() {
        if (loaded && !seen && adListener != null) {
            seen = true;
            adListener.onAdImpression();
        }
    }

    /** Reports a click on a filled ad. */
    public void click() {
        if (loaded && adListener != null) {
            adListener.onAdClicked();
        }
    }

    /** Shows a loaded ad once: opened with an impression, then closed. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (adListener != null) {
            adListener.onAdOpened();
            adListener.onAdImpression();
            adListener.onAdClosed();
        }
    }
}
