/*
 * Tests AdMob native ads and interstitials through the controller's per-id state, which getADState
 * reads as LOADING, LOADED or null. A native load moves an id from null to LOADING, to LOADED once
 * the looper runs, and back to null when the ad is taken; a failure also returns it to null, so a
 * later load is sent. Loop mode reloads an id after the shown ad records an impression, and a true
 * final flag loads even with MADConfig.mAdEnabled false. Interstitials are cached in
 * sInterstitialAdConcurrentHashMap, shown once through the controller, and reloaded when they were
 * preloaded with loop on.
 */
package com.obtetix.lib.ad.controllers;

import static com.obtetix.lib.ad.controllers.MADAdController.ADState.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import com.google.android.gms.ads.*;
import com.google.android.gms.ads.formats.*;
import com.obtetix.lib.ad.MADConfig;

import org.junit.Test;

/** A2 AdMob native ads and A3 AdMob interstitials, with the per-id state protocol. */
public class MADAdControllerAdMobTest extends MADAdControllerTestKit {
    /** The stand-in loader fills ids ending in 5 to 9 with content ads. */
    static final String CONTENT = "ca-app-pub-1234567890123456/1234567899";

    @Test
    public void nativeAdIsLoadedCachedAndHandedOutOnce() {
        // No callback fires synchronously; the state stays LOADING until idle() lets the network
        // answer.
        c.loadAdmobNativeAd(app, ADMOB, cb, false);
        assertEquals(LOADING, c.getADState(ADMOB));
        assertTrue(cb.calls.isEmpty());
        idle();

        assertEquals(asList("loaded"), cb.calls);
        assertTrue(cb.ad instanceof NativeAppInstallAd);
        assertEquals(LOADED, c.getADState(ADMOB));
        assertTrue(c.isAdmobNativeAdLoaded(ADMOB));

        // Taking the ad clears both the cache and the state, so the id reads null rather than
        // LOADED.
        assertSame(cb.ad, c.getAdmobNativeAd(ADMOB));
        assertNull(c.getADState(ADMOB));
        assertNull(c.getAdmobNativeAd(ADMOB));

        c.loadAdmobNativeAd(app, CONTENT, cb, false);
        idle();
        assertTrue(cb.ad instanceof NativeContentAd);
        assertEquals(LOADED, c.getADState(CONTENT));
        assertSame(cb.ad, c.getAdmobNativeAd(CONTENT));
    }

    @Test
    public void secondLoadWhileLoadingIsSilentAndLoadedHandsBackTheCachedAd() {
        c.loadAdmobNativeAd(app, ADMOB, cb, false, 1);
        Calls second = new Calls();
        // This duplicate request is made while the first is LOADING, so it is ignored and its
        // callback never fires.
        c.loadAdmobNativeAd(app, ADMOB, second, false, 1);
        idle();
        assertTrue(second.calls.isEmpty());

        // With the id LOADED, a load answers at once with the cached ad and leaves it cached.
        c.loadAdmobNativeAd(app, ADMOB, second, false);
        assertEquals(asList("loaded"), second.calls);
        assertSame(cb.ad, second.ad);
        assertTrue(c.isAdmobNativeAdLoaded(ADMOB));
    }

    @Test
    public void failuresClearTheStateSoARetryIsSent() {
        // The empty id and the null context fail synchronously with one shared message, while the
        // BAD id waits for idle() and reports error code 1; afterwards sAdStateMap holds no entry
        // for any of them.
        c.loadAdmobNativeAd(app, "", cb, false);
        c.loadAdmobNativeAd(null, ADMOB, cb, false);
        c.loadAdmobNativeAd(app, BAD, cb, false);
        idle();
        String msg = "failed:context is null or admob_ad_unit_id is't exist";
        assertEquals(asList(msg, msg, "failed:admob has Failed, errorCode: 1"), cb.calls);
        assertTrue(c.sAdStateMap.isEmpty());

        // Because the failure cleared BAD's state, the retry is sent and marks the id LOADING.
        c.loadAdmobNativeAd(app, BAD, cb, false);
        assertEquals(LOADING, c.getADState(BAD));
    }

    @Test
    public void loopReloadsAfterTheShownAdsImpression() {
        c.loadAdmobNativeAd(app, ADMOB, cb, true);
        idle();
        NativeAppInstallAd shown = (NativeAppInstallAd) c.getAdmobNativeAd(ADMOB);
        new NativeAppInstallAdView(app).setNativeAd(shown); // binding counts the impression

        // With loop on, the impression of the taken ad starts a reload at once, so the state is
        // LOADING again before idle().
        assertEquals(asList("loaded", "impression"), cb.calls);
        assertEquals(LOADING, c.getADState(ADMOB));
        idle();
        assertNotSame(shown, c.getAdmobNativeAd(ADMOB));
        // The reload caches a new ad but sends no further callback, so cb still holds two calls.
        assertEquals(2, cb.calls.size());
    }

    @Test
    public void forceLoadsWhileAdsAreOff() {
        MADConfig.mAdEnabled = false;
        // With ads switched off, passing true as the last argument to both the load and the getter
        // lets the ad load and be read.
        c.loadAdmobNativeAd(app, ADMOB, cb, false, 3, true);
        idle();
        assertEquals(asList("loaded"), cb.calls);
        assertSame(cb.ad, c.getAdmobNativeAd(ADMOB, true));
    }

    @Test
    public void preloadFillsTheCacheWithoutACallback() {
        // A preload takes no callback; only the state and the cache show its progress.
        c.preLoadAdmobNativeAd(app, ADMOB);
        assertEquals(LOADING, c.getADState(ADMOB));
        idle();
        assertEquals(LOADED, c.getADState(ADMOB));
        c.preLoadAdmobNativeAd(app, CONTENT);
        idle();
        assertTrue(c.getAdmobNativeAd(CONTENT) instanceof NativeContentAd);
        // A null context fails before any state is set, so BAD reads null without idle().
        c.preLoadAdmobNativeAd(null, BAD);
        assertNull(c.getADState(BAD));
        // a failed preload leaves the id free for the next load
        c.preLoadAdmobNativeAd(app, BAD);
        idle();
        assertNull(c.getADState(BAD));

        // The ad cached by the preload answers this load synchronously with loaded.
        c.loadAdmobNativeAd(app, ADMOB, cb, false);
        assertEquals(asList("loaded"), cb.calls);
        assertSame(cb.ad, c.getAdmobNativeAd(ADMOB));
    }

    @Test
    public void loadAdMobAdSendsTheBuiltRequestUnlessAdsAreOff() {
        // The builder's own listener records into cb, so each request that reaches the network
        // adds one loaded.
        AdLoader.Builder b = new AdLoader.Builder(app, ADMOB).withAdListener(new AdListener() {
            public void onAdLoaded() { cb.AdLoaded(null); }
        });
        // loadAdMobAd returns whether it sent the request: true with ads on, false once they are
        // off, and true again when the third argument forces it; the two sent requests give the
        // two loaded entries.
        assertTrue(c.loadAdMobAd(b, true));
        MADConfig.mAdEnabled = false;
        assertFalse(c.loadAdMobAd(b, false));
        assertTrue(c.loadAdMobAd(b, false, true));
        idle();
        assertEquals(asList("loaded", "loaded"), cb.calls);
    }

    @Test
    public void interstitialLoadsAndIsShownOnce() {
        // start is recorded synchronously, before the request goes out.
        c.getLoadAdmobInterstitialAd(app, ADMOB, false, cb);
        assertEquals(asList("start"), cb.calls);
        assertFalse(c.checkInterstitialLoaded(ADMOB));
        idle();

        assertTrue(cb.ad instanceof InterstitialAd);
        assertTrue(c.checkInterstitialLoaded(ADMOB));
        // Showing through the controller removes the ad from the map and reports closed, so a
        // second show returns false.
        assertTrue(c.showAdmobInterstitialAd(ADMOB));
        assertEquals(asList("start", "loaded", "closed"), cb.calls);
        assertTrue(c.sInterstitialAdConcurrentHashMap.isEmpty());
        assertFalse(c.showAdmobInterstitialAd(ADMOB));
        assertFalse(c.checkInterstitialLoaded(ADMOB));
    }

    @Test
    public void interstitialFailuresAreNamed() {
        // BAD records start at once and INVALID_REQUEST after idle(); the null context and the
        // empty id fail synchronously with one message and no start, which places both messages
        // before INVALID_REQUEST.
        c.getLoadAdmobInterstitialAd(app, BAD, false, cb);
        c.getLoadAdmobInterstitialAd(null, ADMOB, false, cb);
        c.getLoadAdmobInterstitialAd(app, "", false, cb);
        idle();
        String msg = "failed:context or admob_ad_unit_id is null";
        assertEquals(asList("start", msg, msg, "failed:INVALID_REQUEST"), cb.calls);
        assertFalse(c.checkInterstitialLoaded(BAD));
        assertFalse(c.showAdmobInterstitialAd(""));
    }

    @Test
    public void preloadedInterstitialIsReloadedAfterTheHostShowsIt() {
        c.preLoadAdmobInterstitialAd(app, ADMOB, true);
        // The empty id caches nothing: later the map holds ADMOB alone.
        c.preLoadAdmobInterstitialAd(app, "", true);
        idle();
        assertTrue(c.checkInterstitialLoaded(ADMOB));

        // The host shows the cached ad itself; on close isLoop reloads it.
        c.sInterstitialAdConcurrentHashMap.get(ADMOB).show();
        // Right after the show the cached ad is loading again and does not count as loaded.
        assertFalse(c.checkInterstitialLoaded(ADMOB));
        assertTrue(c.sInterstitialAdConcurrentHashMap.get(ADMOB).isLoading());
        idle();
        assertTrue(c.checkInterstitialLoaded(ADMOB));

        // requestNewInterstitial for an id that was never cached adds no entry, so the map still
        // holds only ADMOB.
        MADAdController.requestNewInterstitial(BAD);
        assertEquals(1, c.sInterstitialAdConcurrentHashMap.size());

        // shown through the controller, which takes it out of the cache, it is reloaded too
        assertTrue(c.showAdmobInterstitialAd(ADMOB));
        idle();
        assertTrue(c.checkInterstitialLoaded(ADMOB));
    }
}
