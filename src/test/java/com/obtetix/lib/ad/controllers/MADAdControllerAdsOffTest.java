/*
 * Checks the controller while MADConfig.mAdEnabled is false, after releaseAll, and while
 * MADConfig.mIsOEM is true. A helper loads one AdMob native ad, one Ad Exchange banner and one
 * interstitial of each kind, runs the looper and clears the recorded calls, so each test starts
 * from filled caches and an empty log. With ads off, loads fail with the OFF message and getters
 * refuse; OEM mode only hides cached ads, leaving them in place.
 */
package com.obtetix.lib.ad.controllers;

import static com.google.android.gms.ads.AdSize.BANNER;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import com.google.android.gms.ads.formats.NativeAd;
import com.obtetix.lib.ad.MADConfig;

import org.junit.Test;

/** A13: ads switched off (MADConfig.mAdEnabled), releaseAll, and OEM mode hiding cached ads. */
public class MADAdControllerAdsOffTest extends MADAdControllerTestKit {
    private static final String OFF = "failed:Ad Not Enabled";
    private static final String ADX_INS = "/1/interstitial";

    /**
     * Returns the native ad object straight from sAdmobNativeAdHashMap, so a test can check it was
     * destroyed after the controller drops it.
     */
    private NativeAd loadNativeBannerAndInterstitial() {
        c.loadAdmobNativeAd(app, ADMOB, cb, false);
        c.loadAdExchangeAd(app, ADX, cb, "a", BANNER);
        c.getLoadAdmobInterstitialAd(app, ADMOB, false, cb);
        c.loadAdExchangeInterstitialAd(app, ADX_INS, cb);
        idle();
        // Clearing keeps only the events caused by the test itself.
        cb.calls.clear();
        return c.sAdmobNativeAdHashMap.get(ADMOB);
    }

    @Test
    public void everyLoadAnswersAdNotEnabled() {
        // Six calls give four OFF answers, because the two preloads take no callback; none of the
        // failures leaves an entry in sAdStateMap.
        MADConfig.mAdEnabled = false;
        c.loadAdmobNativeAd(app, ADMOB, cb, false);
        c.getLoadAdmobInterstitialAd(app, ADMOB, false, cb);
        c.loadAdExchangeAd(app, ADX, cb, "a", BANNER);
        c.loadAdExchangeInterstitialAd(app, ADX, cb);
        c.preLoadAdmobNativeAd(app, ADMOB);
        c.preLoadAdmobInterstitialAd(app, ADMOB, false);
        idle();

        assertEquals(asList(OFF, OFF, OFF, OFF), cb.calls);
        assertTrue(c.sAdStateMap.isEmpty());
    }

    @Test
    public void gettersRefuseWhileOffAndRequestNewInterstitialReleasesAll() {
        NativeAd cached = loadNativeBannerAndInterstitial();
        MADConfig.mAdEnabled = false;
        // The caches still hold the ads here; the getters refuse because mAdEnabled is false.
        assertNull(c.getAdmobNativeAd(ADMOB));
        assertFalse(c.isAdmobNativeAdLoaded(ADMOB));
        assertFalse(c.checkInterstitialLoaded(ADMOB));
        assertFalse(c.showAdmobInterstitialAd(ADMOB));
        assertFalse(c.isAdExchangedAdLoaded(ADX));
        assertNull(c.getAdExchangeAdView(ADX));

        // With ads off, requestNewInterstitial empties the states and all three caches checked
        // below and destroys the cached native ad, whose headline then reads null.
        MADAdController.requestNewInterstitial(ADMOB);
        assertTrue(c.sAdStateMap.isEmpty());
        assertNull(cached.getHeadline()); // destroyed
        assertTrue(c.sAdExchangeMap.isEmpty());
        assertTrue(c.sInterstitialAdConcurrentHashMap.isEmpty());
    }

    @Test
    public void releaseAllClearsCachesAndStatesSoIdsLoadAgain() {
        NativeAd cached = loadNativeBannerAndInterstitial();
        // This banner is still in flight when releaseAll runs.
        c.loadAdExchangeAd(app, "/1/still-loading", cb, "a", BANNER);
        c.releaseAll();
        idle(); // a dropped request is not published

        assertNull(cached.getHeadline());
        assertFalse(c.isAdmobNativeAdLoaded(ADMOB));
        assertFalse(c.isAdExchangeLoaded(ADX));
        assertFalse(c.checkInterstitialLoaded(ADMOB));
        assertFalse(c.isInterstitialAdLoaded(ADX_INS));
        assertTrue(c.sAdStateMap.isEmpty());
        assertTrue(cb.calls.isEmpty());
        // releaseAll freed the id, so a fresh load goes out and reports loaded.
        c.loadAdmobNativeAd(app, ADMOB, cb, false);
        idle();
        assertEquals(asList("loaded"), cb.calls);
    }

    @Test
    public void switchedOffWhileLoadingAnswersAdNotEnabledAndCachesNothing() {
        // Both requests are sent while ads are on, and ads are switched off before the looper
        // runs, so each network answer becomes OFF and nothing is cached.
        c.loadAdExchangeAd(app, ADX, cb, "a", BANNER);
        c.loadAdmobNativeAd(app, ADMOB, cb, false);
        MADConfig.mAdEnabled = false;
        idle();

        assertEquals(asList(OFF, OFF), cb.calls);
        assertTrue(c.sAdmobNativeAdHashMap.isEmpty());
        assertTrue(c.sAdExchangeMap.isEmpty());
        assertTrue(c.sAdStateMap.isEmpty());
    }

    @Test
    public void oemModeHidesCachedAds() {
        loadNativeBannerAndInterstitial();
        // OEM mode hides every cached ad from the checks and getters, even the forced native
        // getter, without removing them: clearing the flag makes the same ads visible again.
        MADConfig.mIsOEM = true;
        assertFalse(c.isAdmobNativeAdLoaded(ADMOB));
        assertNull(c.getAdmobNativeAd(ADMOB, true));
        assertFalse(c.isAdExchangeLoaded(ADX));
        assertFalse(c.hasCachedAdExchangeAdView(ADX));
        assertFalse(c.isAdExchangedAdLoaded(ADX));
        assertNull(c.getAdExchangeAdView(ADX));

        MADConfig.mIsOEM = false;
        assertTrue(c.isAdmobNativeAdLoaded(ADMOB));
        assertNotNull(c.getAdExchangeAdView(ADX));
    }
}
