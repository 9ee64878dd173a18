/*
 * Exercises the controller's Ad Exchange banner and interstitial paths on the shared controller c,
 * with cb recording each callback in order. Each test starts a load, runs the main looper with
 * idle() so the network answers, then checks the loading, loaded and cached flags and the exact
 * event list. Banners and interstitials are handed out once: the first getter call removes the ad
 * from the cache, so a second call returns null. Failures clear the per-id loading state, so the
 * same id can be requested again.
 */
package com.obtetix.lib.ad.controllers;

import static com.google.android.gms.ads.AdSize.BANNER;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.app.Activity;

import com.google.android.gms.ads.doubleclick.*;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A4 Ad Exchange banners and A5 Ad Exchange interstitials. */
public class MADAdControllerAdExchangeTest extends MADAdControllerTestKit {

    @Test
    public void bannerIsLoadedCachedAndHandedOutOnce() {
        // The banner load here takes the label before the size; the other test passes the size
        // before the callback, and both argument orders must follow the same state rules.
        c.loadAdExchangeAd(app, ADX, cb, "home", BANNER);
        // Before idle() the request is pending: the id counts as loading, but no view is cached
        // yet.
        assertTrue(c.isAdExchangedAdLoading(ADX));
        assertFalse(c.hasCachedAdExchangeAdView(ADX));
        idle();

        assertEquals(asList("loaded"), cb.calls);
        assertTrue(cb.ad instanceof PublisherAdView);
        assertTrue(c.isAdExchangeLoaded(ADX));
        assertTrue(c.hasCachedAdExchangeAdView(ADX));
        assertTrue(c.isAdExchangedAdLoaded(ADX));

        // Taking the view empties the cache for ADX, so isAdExchangeLoaded,
        // hasCachedAdExchangeAdView and a second get all report nothing.
        PublisherAdView shown = c.getAdExchangeAdView(ADX);
        assertSame(cb.ad, shown);
        assertFalse(c.isAdExchangeLoaded(ADX));
        assertFalse(c.hasCachedAdExchangeAdView(ADX));
        assertNull(c.getAdExchangeAdView(ADX));

        // Attaching the taken view to a set-up activity and clicking it adds impression and then
        // clicked after loaded.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(shown);
        shown.performClick();
        assertEquals(asList("loaded", "impression", "clicked"), cb.calls);
    }

    @Test
    public void bannerFollowsTheStateProtocolInBothForms() {
        c.loadAdExchangeAd(app, ADX, BANNER, cb, "deprecated form");
        // The second load for the same id is sent while the first is in flight, so it is dropped
        // without any callback and second.calls stays empty after idle().
        Calls second = new Calls();
        c.loadAdExchangeAd(app, ADX, second, "b", BANNER);
        idle();
        assertTrue(second.calls.isEmpty());
        assertEquals(asList("loaded"), cb.calls);

        // Once ADX is loaded, a new request answers synchronously from the cache with the same
        // view and leaves it cached, because loading does not take the view.
        c.loadAdExchangeAd(app, ADX, BANNER, second, "c");
        assertEquals(asList("loaded"), second.calls);
        assertSame(cb.ad, second.ad);
        assertTrue(c.hasCachedAdExchangeAdView(ADX));
    }

    @Test
    public void bannerFailuresClearTheStateAndEmptyIdFailsAtOnce() {
        // An empty id fails at once, before any idle(), and the message ends with the id, which is
        // empty here.
        c.loadAdExchangeAd(app, "", cb, "a", BANNER);
        assertEquals(asList("failed:AdUnitId is null, adUnitId: "), cb.calls);
        assertNull(c.getAdExchangeAdView(""));

        c.loadAdExchangeAd(app, BAD, cb, "a", BANNER);
        idle();
        // Index 1 because the empty-id failure already sits at index 0.
        assertEquals("failed:Error code: 1", cb.calls.get(1));
        assertFalse(c.isAdExchangedAdLoading(BAD));
        // The failed request leaves nothing in sAdxLoadingCacheMap, so the retry that follows
        // starts a fresh load.
        assertTrue(c.sAdxLoadingCacheMap.isEmpty());

        c.loadAdExchangeAd(app, BAD, cb, "retry", BANNER);
        assertTrue(c.isAdExchangedAdLoading(BAD));
    }

    @Test
    public void interstitialIsLoadedAndHandedOutOnce() {
        c.loadAdExchangeInterstitialAd(app, ADX, cb);
        // Two loads are made before idle(); only the first callback is kept, and second gets
        // nothing.
        Calls second = new Calls();
        c.loadAdExchangeInterstitialAd(app, ADX, second);
        assertFalse(c.isInterstitialAdLoaded(ADX));
        assertTrue(c.isInterstitialAdLoading(ADX));
        idle();

        assertTrue(second.calls.isEmpty());
        assertTrue(cb.ad instanceof PublisherInterstitialAd);
        assertTrue(c.isInterstitialAdLoaded(ADX));
        assertFalse(c.isInterstitialAdLoading(ADX));

        // Taking the interstitial removes it, so the loaded flag drops and a second get returns
        // null.
        PublisherInterstitialAd ad = c.getLoadedPushlisherInterstitialAd(ADX);
        assertSame(cb.ad, ad);
        assertFalse(c.isInterstitialAdLoaded(ADX));
        assertNull(c.getLoadedPushlisherInterstitialAd(ADX));
        // Showing the taken ad records opened, impression and closed after loaded.
        ad.show();
        assertEquals(asList("loaded", "opened", "impression", "closed"), cb.calls);

        // The earlier ad was taken, so this load sends a new request, which reaches second and
        // yields a different ad object.
        c.loadAdExchangeInterstitialAd(app, ADX, second);
        idle();
        assertEquals(asList("loaded"), second.calls);
        assertNotSame(ad, second.ad);
    }

    @Test
    public void interstitialFailuresAndBadArguments() {
        // Of the three failing calls, only the BAD id produces a callback after idle(); the empty
        // id and the null context end silently, so cb holds one failure.
        c.loadAdExchangeInterstitialAd(app, BAD, cb);
        c.loadAdExchangeInterstitialAd(app, "", cb);
        c.loadAdExchangeInterstitialAd(null, ADX, cb);
        idle();
        assertEquals(asList("failed:Error code: 1"), cb.calls);
        assertNull(c.getLoadedPushlisherInterstitialAd(BAD));
        assertFalse(c.isInterstitialAdLoading(BAD));

        // a failed id can be loaded again
        c.loadAdExchangeInterstitialAd(app, BAD, cb);
        idle();
        assertEquals(asList("failed:Error code: 1", "failed:Error code: 1"), cb.calls);
    }
}
