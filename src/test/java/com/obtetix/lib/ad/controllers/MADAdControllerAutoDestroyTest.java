/*
 * Tests timed auto-destroy of cached ads: ids registered with a listener, or every id once
 * auto-destroy is applied to all, are destroyed when the time set by setAutoDestroyTimerTime
 * passes on the main looper clock. Expiry removes the ad from its cache, clears its state and
 * destroys it. The listener is then called on MADAdController.mHandlerThread, so tests wait on a
 * latch rather than idling. Ads taken before expiry, ids cleared from the list and ids never
 * registered keep their ads.
 */
package com.obtetix.lib.ad.controllers;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.ads.*;
import com.google.android.gms.ads.formats.NativeAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.*;
import java.util.concurrent.*;

/** Job A12: cached ads expire and are destroyed; listeners are told on the worker thread. */
@RunWith(RobolectricTestRunner.class)
public class MADAdControllerAutoDestroyTest extends MADAdControllerTestBase {

    /**
     * Records each destroyed id and ad and the calling thread; the latch is sized to the expected
     * number of calls, and await fails the test if they have not all arrived within five seconds.
     */
    static class Told implements MADAdController.AdAutoDestroyedListener {
        /**
         * Sorted by id, so the key list comes out in string order whichever call came first.
         */
        final Map<String, Object> ads = new ConcurrentSkipListMap<>();
        /**
         * A concurrent set, because it is written from the worker thread and read by the test
         * thread.
         */
        final Set<Thread> threads = ConcurrentHashMap.newKeySet();
        final CountDownLatch latch;

        Told(int calls) {
            latch = new CountDownLatch(calls);
        }

        @Override
        public void OnAdAutoDestroyed(String adId, Object adWrapper) {
            ads.put(adId, adWrapper);
            threads.add(Thread.currentThread());
            latch.countDown();
        }

        Map<String, Object> await() throws InterruptedException {
            assertTrue(latch.await(5, TimeUnit.SECONDS));
            return ads;
        }
    }

    /**
     * Advances the main looper clock by the given time; the tests check expiry right after it
     * returns.
     */
    private static void expire(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private NativeBannerAd loadBanner(String id) {
        // No callback is passed; only the cached ad is needed.
        ctl.loadFbNativeBannerAd(app, id, null, false);
        idle();
        return ctl.sFbNativeBannerAd.get(id);
    }

    @Test
    public void registeredIdExpiresAndItsListenerIsToldOnTheWorkerThread() throws Exception {
        Told told = new Told(1);
        ctl.setAutoDestroyTimerTime(1000);
        assertTrue(ctl.setAutoDestroyAdId(FB, told));
        NativeBannerAd ad = loadBanner(FB);
        // At 999 ms of the 1000 set, the ad is still cached; one more millisecond destroys it, and
        // its advertiser name then reads null.
        expire(999);
        assertTrue(ctl.isFbNativeBannerAdLoaded(FB));
        expire(1);
        assertFalse(ctl.isFbNativeBannerAdLoaded(FB));
        assertNull(ctl.getADState(FB));
        assertNull(ad.getAdvertiserName());
        assertEquals(Collections.singletonMap(FB, ad), told.await());
        // The listener ran on the controller's handler thread, not the test thread.
        assertEquals(Collections.singleton(MADAdController.mHandlerThread), told.threads);
    }

    @Test
    public void adsTakenBeforeExpiryOrWithoutAListenerAreUntouched() throws Exception {
        Told told = new Told(1);
        ctl.setAutoDestroyTimerTime(1000);
        ctl.setAutoDestroyAdId(FB, told);
        ctl.setAutoDestroyAdId(FB2, told);
        // FB2 is removed before loading, so it behaves like the unregistered id.
        ctl.clearAutoDestroyAdId(FB2);
        NativeBannerAd taken = loadBanner(FB);
        // Taking FB's ad before expiry removes it from the cache, and the ad is not destroyed.
        assertSame(taken, ctl.getFbNativeBannerAd(FB));
        NativeBannerAd cleared = loadBanner(FB2), unregistered = loadBanner("4321_1");
        expire(1000);
        // No listener call is expected, so instead of waiting on told, the test posts a marker to
        // mWorkerHandler and waits for it; a Handler runs its messages in order, so any listener
        // call queued ahead of the marker would have run.
        CountDownLatch workerDone = new CountDownLatch(1);
        MADAdController.mWorkerHandler.post(workerDone::countDown);
        assertTrue(workerDone.await(5, TimeUnit.SECONDS));
        // The count is still 1, so the listener was never called.
        assertEquals(1, told.latch.getCount());
        assertNotNull(taken.getAdvertiserName());
        assertSame(cleared, ctl.getFbNativeBannerAd(FB2));
        assertSame(unregistered, ctl.getFbNativeBannerAd("4321_1"));
        assertNotNull(unregistered.getAdvertiserName());
    }

    @Test
    public void applyToAllDestroysEveryExpiringAdAndTellsTheOneListener() throws Exception {
        Told all = new Told(3);
        // One listener covers every id, so each of the three ad kinds must report once.
        ctl.applyAutoDestroyToAllAdId(true, all);
        ctl.setAutoDestroyTimerTime(500);
        ctl.loadFbNonNativeAd(app, FB, null, AdSize.BANNER_HEIGHT_50, false);
        ctl.loadAdmobNativeAd(app, NATIVE, null, false);
        ctl.getLoadAdmobInterstitialAd(app, INS, false, null);
        idle();
        AdView view = ctl.sFbNonNativeAdView.get(FB);
        NativeAd nativeAd = ctl.sAdmobNativeAdHashMap.get(NATIVE);
        assertTrue(ctl.checkInterstitialLoaded(INS));
        expire(500);
        // The keys come out sorted, as set up in Told.
        assertEquals(asList(FB, NATIVE, INS), new ArrayList<>(all.await().keySet()));
        assertFalse(ctl.isFbNonNativeAdLoaded(FB) || ctl.isAdmobNativeAdLoaded(NATIVE) || ctl.checkInterstitialLoaded(INS));
        assertNull(nativeAd.getHeadline());
        assertNull(view.getBackground());
    }
}
