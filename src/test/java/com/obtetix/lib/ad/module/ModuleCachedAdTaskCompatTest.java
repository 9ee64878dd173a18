/*
 * Tests ModuleCachedAdTaskCompat, one cached ad slot for the all-apps banner module, built from a
 * JSON demand entry. Each test parses a task with parse and calls loadAd with the shared Rec. It
 * then drains or advances the main looper so the ad can answer, and checks the task and
 * ModuleAdProvider.getAdCacheInfo, whose text reads source:unitId:state. The tests cover handing
 * the ad out once, expiry after cache_interval, ads the host loaded itself, a second load while
 * one is in flight, and the source-key rules. setUp and tearDown reset the global config flags,
 * the provider's cachedAdTasks, the controller, the OX ad and the tracker hook, because all of
 * them outlive a single test.
 */
package com.obtetix.lib.ad.module;

import static com.obtetix.lib.ad.module.ModuleDisplayAdLoaderTest.ADMOB;
import static com.obtetix.lib.ad.module.ModuleDisplayAdLoaderTest.ADX_INS;
import static com.obtetix.lib.ad.module.ModuleDisplayAdLoaderTest.OX;
import static com.obtetix.lib.ad.module.ModuleDisplayAdLoaderTest.idle;
import static org.junit.Assert.*;

import android.view.View;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.obtetix.lib.ad.MADApp;
import com.obtetix.lib.ad.MADConfig;
import com.obtetix.lib.ad.controllers.MADAdController;
import com.obtetix.lib.ad.module.ModuleDisplayAdLoaderTest.Rec;
import com.obtetix.lib.ad.utils.OXAdManager;
import com.obtetix.tracker.MUTracker;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ModuleCachedAdTaskCompatTest {
    /**
     * Tracker events from this module carry the action "allapps_banner_ad", which the event
     * assertions below match.
     */
    static final ModuleAdName NAME = ModuleAdName.ALL_APPS_BANNER;
    final Rec rec = new Rec();

    @Before
    public void setUp() {
        MADApp.init(RuntimeEnvironment.getApplication());
        MADConfig.mAdEnabled = true;
        MADConfig.mIsOEM = false;
        // Cleared so that getAdCacheInfo cannot find a task cached by an earlier test.
        ModuleAdProvider.INSTANCE.cachedAdTasks.clear();
        // Sends tracker events into rec.events as action/label/ad_id strings.
        MUTracker.getInstance().enableReport(rec);
    }

    @After
    public void tearDown() {
        // The controller and OXAdManager are singletons, so any ad they still hold would leak into
        // the next test.
        MADAdController.getInstance().releaseAll();
        OXAdManager.INSTANCE.destroyOXAd(OX);
        ModuleAdProvider.INSTANCE.cachedAdTasks.clear();
        MUTracker.getInstance().enableReport(null);
    }

    /**
     * Timeout is fixed at 10. cache_interval counts in seconds: 2 expires the ad at 2000 ms. An
     * empty unitID makes parsing return null.
     */
    static ModuleCachedAdTaskCompat parse(String source, String unitId, long cacheInterval) throws Exception {
        return ModuleCachedAdTaskCompat.Companion.parseModuleAdTask(new JSONObject().put("demand_source", source)
                .put("unitID", unitId).put("timeout", 10).put("cache_interval", cacheInterval), NAME);
    }

    @Test
    public void loadsCachesAndHandsOutTheAdOnce() throws Exception {
        ModuleCachedAdTaskCompat task = parse("admob", ADMOB, 60);
        task.loadAd(rec);
        // The answer is asynchronous: nothing is reported until the main looper runs.
        assertEquals(0, rec.loaded);
        idle();
        assertEquals(1, rec.loaded);
        assertEquals("admob:" + ADMOB + ":loaded", ModuleAdProvider.INSTANCE.getAdCacheInfo(NAME));
        // rec.loaded goes from 1 to 2 during the call itself, before any idle.
        task.loadAd(rec); // a fresh cached ad answers at once, no new request
        assertEquals(2, rec.loaded);
        assertFalse(task.isAdStale());
        assertTrue(task.consumeCacheAd() instanceof NativeAppInstallAd);
        // Handing out is one-shot: the second consume returns null and the cache info turns to
        // "empty".
        assertNull(task.consumeCacheAd());
        assertEquals("admob:" + ADMOB + ":empty", ModuleAdProvider.INSTANCE.getAdCacheInfo(NAME));
    }

    @Test
    public void cachedAdIsDestroyedAfterTheCacheInterval() throws Exception {
        ModuleCachedAdTaskCompat task = parse("admob", ADMOB, 2);
        task.loadAd(rec);
        idle();
        // With a 2 s interval the ad is still loaded at 1999 ms. The next millisecond destroys it
        // and reports destroy_timeout_ad.
        ShadowLooper.idleMainLooper(1999, TimeUnit.MILLISECONDS);
        assertTrue(task.isAdLoaded());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertTrue(rec.events.contains("allapps_banner_ad/destroy_timeout_ad/" + ADMOB));
        assertFalse(task.isAdLoaded());
        assertNull(task.consumeCacheAd());
    }

    @Test
    public void expiredAdxInterstitialLeavesTheTaskEmptyAndLoadsAgain() throws Exception {
        ModuleCachedAdTaskCompat task = parse("adx_ins", ADX_INS, 2);
        task.loadAd(rec);
        idle();
        // Once the interstitial expires, the next loadAd sends a new request, so rec.loaded
        // reaches 2 only after another idle.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(task.isAdLoaded());
        task.loadAd(rec);
        idle();
        assertEquals(2, rec.loaded);
        assertNotNull(task.consumeCacheAd());
    }

    @Test
    public void adTheTaskDidNotLoadIsStale() throws Exception {
        // the host loaded this id itself: its age is unknown, so the task treats it as stale
        MADAdController c = MADAdController.getInstance();
        c.loadAdmobNativeAd(RuntimeEnvironment.getApplication(), ADMOB, null, false);
        idle();
        ModuleCachedAdTaskCompat task = parse("admob", ADMOB, 60);
        // The stale ad is refused by consumeCacheAd and destroyed there, with destroy_timeout_ad
        // reported, so the controller no longer holds it.
        assertTrue(task.isAdStale());
        assertEquals("admob:" + ADMOB + ":stale", ModuleAdProvider.INSTANCE.getAdCacheInfo(NAME));
        assertNull(task.consumeCacheAd());
        assertTrue(rec.events.contains("allapps_banner_ad/destroy_timeout_ad/" + ADMOB));
        assertFalse(c.isAdmobNativeAdLoaded(ADMOB));
        c.loadAdmobNativeAd(RuntimeEnvironment.getApplication(), ADMOB, null, false);
        idle();
        // Cleared so that the destroy_timeout_ad checked below can only come from this loadAd
        // call.
        rec.events.clear();
        task.loadAd(rec); // drops the stale ad and loads a fresh one
        assertTrue(rec.events.contains("allapps_banner_ad/destroy_timeout_ad/" + ADMOB));
        idle();
        assertEquals(1, rec.loaded);
        assertFalse(task.isAdStale());
    }

    @Test
    public void loadWhileLoadingIsSkippedAndReported() throws Exception {
        // The bidder source loads through the OX id.
        ModuleCachedAdTaskCompat task = parse("bidder", OX, 60);
        Rec second = new Rec();
        task.loadAd(rec);
        // The first request is still in flight, so this call only reports skip_by_loading, and the
        // second Rec never hears loaded or failed.
        task.loadAd(second);
        assertTrue(rec.events.contains("allapps_banner_ad/skip_by_loading/" + OX));
        idle();
        assertEquals(1, rec.loaded);
        assertEquals(0, second.loaded + second.failed);
        assertEquals("bidder:" + OX + ":loaded", ModuleAdProvider.INSTANCE.getAdCacheInfo(NAME));
        assertTrue(task.consumeCacheAd() instanceof View);
    }

    @Test
    public void sourceKeysAndParseRules() throws Exception {
        ModuleAdSource.Companion sources = ModuleAdSource.Companion;
        // Any key other than "adx_ins" and "bidder" falls back to ADMOB, including the empty
        // string and "facebook", both in lookup and in parse.
        assertSame(ModuleAdSource.ADX_INS, sources.retrieveModuleAdSourceByKey("adx_ins"));
        assertSame(ModuleAdSource.BIDDER, sources.retrieveModuleAdSourceByKey("bidder"));
        assertSame(ModuleAdSource.ADMOB, sources.retrieveModuleAdSourceByKey(""));
        assertSame(ModuleAdSource.ADMOB, sources.retrieveModuleAdSourceByKey("facebook"));
        assertSame(ModuleAdSource.ADMOB, parse("facebook", ADMOB, 0).getAdSource());
        assertNull(parse("admob", "", 0));
    }
}
