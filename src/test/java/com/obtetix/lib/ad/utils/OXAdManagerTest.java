/*
 * Tests OXAdManager, the singleton that requests OX banners by ad id. It keeps one request per id
 * and hands a loaded banner out once, as a layout whose R.id.oxbanner child is an
 * OXCacheBannerView. Cb counts each request's callbacks, and the tracker hook records events as
 * category/action/label. The deprecated forms keyed by OXAdType are tested separately. tearDown
 * destroys every id used and clears the ALL_APPS_BANNER type's ad id, because the manager and the
 * enum constant keep their state between tests.
 */
package com.obtetix.lib.ad.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.obtetix.lib.ad.MADApp;
import com.obtetix.lib.ad.R;
import com.obtetix.tracker.MUTracker;

import java.util.ArrayList;
import java.util.List;

import kk.octopusx.mraid.OXCacheBannerView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OXAdManagerTest {
    static final String ID = "ox-banner-1";
    /**
     * The item name becomes the event action, under the category ox_banner_ad.
     */
    static final String ITEM = "allapps_banner_ad";
    final OXAdManager ox = OXAdManager.INSTANCE;
    final List<String> events = new ArrayList<>();

    /** Counts an OX request's answers. */
    static class Cb implements OXAdManager.OXRequestCallback {
        int success, fail, show;
        public void onSuccess() { success++; }
        public void onFail(Throwable error) { fail++; }
        public void onShow() { show++; }
        public void onOpen() { }
    }

    @Before
    public void setUp() {
        MADApp.init(RuntimeEnvironment.getApplication());
        MUTracker.getInstance().enableReport(new MUTracker.MUTrackerHook() {
            public void onEvent(Context c, String cat, String action, String label, Bundle b) {
                events.add(cat + "/" + action + "/" + label);
            }
            public void onEventRealTime(Context c, String cat, String action, String label, Bundle b) { }
            public void onAgentOnUse(Bundle b, String v) { } public void onAgentInit(Context c) { }
        });
    }

    @After
    public void tearDown() {
        for (String id : new String[]{ID, "", "ox-other"}) {
            ox.destroyOXAd(id);
        }
        ox.consumeOXAd(OXAdType.ALL_APPS_BANNER);
        // The enum constant is shared, so an ad id set by one test would carry into the next.
        OXAdType.ALL_APPS_BANNER.setAdId("");
        MUTracker.getInstance().enableReport(null);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The all-apps banner item gets a fixed dimension height, while other items and the deprecated
     * type form get WRAP_CONTENT.
     */
    static int bannerHeight(View layout) {
        return layout.findViewById(R.id.oxbanner).getLayoutParams().height;
    }

    @Test
    public void loadsAndHandsOutTheAllAppsBannerOnce() {
        Cb cb = new Cb();
        ox.loadOXAd(ID, ITEM, cb);
        // The request starts loading at once but counts as loaded only after the looper runs.
        assertTrue(ox.isOXAdLoading(ID));
        assertFalse(ox.isOXAdLoaded(ID));
        idle();
        assertEquals(1, cb.success);
        assertTrue(ox.isOXAdLoaded(ID));
        // Handing out the banner calls onShow and reports show, so the full event list reads load,
        // success, show.
        View layout = ox.consumeOXAd(ID);
        assertTrue(layout.findViewById(R.id.oxbanner) instanceof OXCacheBannerView);
        int height = RuntimeEnvironment.getApplication().getResources()
                .getDimensionPixelSize(R.dimen.all_apps_ox_banner_height);
        assertEquals(height, bannerHeight(layout));
        assertEquals(1, cb.show);
        assertEquals(List.of("ox_banner_ad/" + ITEM + "/load", "ox_banner_ad/" + ITEM + "/success",
                "ox_banner_ad/" + ITEM + "/show"), events);
        assertNull(ox.consumeOXAd(ID));
        assertFalse(ox.isOXAdLoaded(ID));
    }

    @Test
    public void oneRequestPerAdId() {
        Cb first = new Cb(), second = new Cb(), third = new Cb();
        ox.loadOXAd("ox-other", "other_item", first);
        // While an id is loading, a second load is not answered: only the first callback hears
        // success.
        ox.loadOXAd("ox-other", "other_item", second); // loading: only the first callback hears
        idle();
        assertEquals(1, first.success);
        assertEquals(0, second.success);
        // Once the ad is ready, a new load answers onSuccess during the call. Across all three
        // calls only one load event is reported.
        ox.loadOXAd("ox-other", "other_item", third); // ready: answered at once
        assertEquals(1, third.success);
        assertEquals(1, events.stream().filter(e -> e.endsWith("/load")).count());
        // an item other than the all-apps banner wraps its content
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, bannerHeight(ox.consumeOXAd("ox-other")));
    }

    @Test
    public void failedUnfinishedAndDestroyedRequests() {
        Cb cb = new Cb();
        // The empty id fails when the looper runs.
        ox.loadOXAd("", ITEM, cb);
        idle();
        assertEquals(1, cb.fail);
        assertFalse(ox.isOXAdLoaded(""));
        ox.loadOXAd("", ITEM, cb); // a failed request is replaced by a new one
        assertTrue(ox.isOXAdLoading(""));
        ox.loadOXAd(ID, ITEM, cb);
        // Consuming before the ad is ready returns null, reports discard, and leaves ID no longer
        // loading.
        assertNull(ox.consumeOXAd(ID)); // not ready yet: discarded
        assertTrue(events.contains("ox_banner_ad/" + ITEM + "/discard"));
        assertFalse(ox.isOXAdLoading(ID));
        idle();
        assertEquals(2, cb.fail);
        assertFalse(ox.isOXAdLoaded(ID));
        ox.loadOXAd(ID, ITEM, cb);
        idle();
        // destroyOXAd removes a loaded banner, so a later consume finds nothing.
        ox.destroyOXAd(ID);
        assertFalse(ox.isOXAdLoaded(ID));
        assertNull(ox.consumeOXAd(ID));
    }

    @Test
    @SuppressWarnings("deprecation")
    public void deprecatedOXAdTypeForms() {
        OXAdType type = OXAdType.ALL_APPS_BANNER;
        Cb cb = new Cb();
        ox.loadOXAd(type, cb); // no ad id set yet: fails, and the failed task stays
        idle();
        assertEquals(1, cb.fail);
        type.setAdId(ID);
        // The failed task from the empty id still holds the type, so this load gets no answer:
        // fail plus success stays at 1.
        ox.loadOXAd(type, cb);
        idle();
        assertEquals(1, cb.fail + cb.success);
        assertFalse(ox.isOXAdLoaded(type));
        assertNull(ox.consumeOXAd(type)); // drops the failed task
        ox.loadOXAd(type, cb);
        idle();
        assertEquals(1, cb.success);
        assertTrue(ox.isOXAdLoaded(type));
        // Unlike the id form with the all-apps item, the type form yields a WRAP_CONTENT banner.
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, bannerHeight(ox.consumeOXAd(type)));
        assertEquals(1, cb.show);
        assertNull(ox.consumeOXAd(type));
    }
}
