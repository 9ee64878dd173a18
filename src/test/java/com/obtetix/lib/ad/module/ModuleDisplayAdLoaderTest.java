/*
 * Tests ModuleDisplayAdLoader, which reads a module's display_parallel config into several demand
 * tasks, starts them together and picks the ad to serve by serveIndex and timeToServe. parse
 * builds that config from flat source/unitId pairs, and load parses, starts loading and drains the
 * main looper. Rec records both the loader's callbacks and the tracker events, and
 * ModuleCachedAdTaskCompatTest shares it along with the ids and idle. Several assertions depend on
 * the order in which the test ads answer: an OX banner answers before an AdMob ad, and an ADX
 * banner after the interstitial. setUp and tearDown reset global config, the tracker hook and the
 * ads held by the singletons.
 */
package com.obtetix.lib.ad.module;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.formats.NativeAd;
import com.obtetix.lib.ad.MADApp;
import com.obtetix.lib.ad.MADConfig;
import com.obtetix.lib.ad.controllers.MADAdController;
import com.obtetix.lib.ad.utils.MADAdLoaderCallback;
import com.obtetix.lib.ad.utils.OXAdManager;
import com.obtetix.tracker.MUTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ModuleDisplayAdLoaderTest {
    /**
     * Ids such as "bad-admob" and "bad-adx", used below instead of these, make a request fail.
     */
    static final String ADMOB = "ca-app-pub-1234567890123456/1234567890";
    static final String ADX = "/1234/allapps/banner";
    static final String ADX_INS = "/1234/allapps/ins";
    static final String OX = "ox-allapps";

    /** Records a loader's answers and, as the MUTracker hook, the ad events as "action/label/ad_id". */
    static class Rec implements MADAdLoaderCallback, MUTracker.MUTrackerHook {
        int loaded, failed;
        final List<String> events = new ArrayList<>();
        public void onAdLoaded() { loaded++; }
        public void onAdLoadFailed(String error) { failed++; }
        public void onAdClicked() { } public void onAdClosed() { } public void onAdImpression() { }
        public void onAdLeftApplication() { } public void onAdOpened() { } public void onAdStart() { }
        /**
         * A null Bundle is written as "null", so assertions can match events by the ad_id string.
         */
        public void onEvent(Context c, String cat, String action, String label, Bundle b) {
            events.add(action + "/" + label + "/" + (b == null ? null : b.getString("ad_id")));
        }
        /**
         * Realtime events are ignored, so events holds only onEvent calls.
         */
        public void onEventRealTime(Context c, String cat, String action, String label, Bundle b) { }
        public void onAgentOnUse(Bundle b, String v) { } public void onAgentInit(Context c) { }
    }

    final Rec rec = new Rec();

    @Before
    public void setUp() {
        MADApp.init(RuntimeEnvironment.getApplication());
        MADConfig.mAdEnabled = true;
        MADConfig.mIsOEM = false;
        MUTracker.getInstance().enableReport(rec);
    }

    @After
    public void tearDown() {
        MADAdController.getInstance().releaseAll();
        OXAdManager.INSTANCE.destroyOXAd(OX);
        MUTracker.getInstance().enableReport(null);
    }

    /**
     * demands is read two at a time as source, unitId: ("admob", ADMOB, "bidder", OX) gives two
     * demand entries, so the count must be even. timeToServe is fixed at 1000.
     */
    static ModuleDisplayAdLoader parse(String name, int serveIndex, String... demands) throws Exception {
        JSONArray list = new JSONArray();
        for (int i = 0; i < demands.length; i += 2) {
            list.put(new JSONObject().put("demand_source", demands[i]).put("unitID", demands[i + 1]));
        }
        return ModuleDisplayAdLoader.Companion.parseDisplayAdLoader(new JSONObject().put("name", name)
                .put("display_parallel", new JSONObject().put("demands", list)
                        .put("timeToServe", 1000).put("serveIndex", serveIndex)));
    }

    /**
     * Runs the work already queued on the main looper without moving the clock; the 999 ms test
     * relies on this.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    ModuleDisplayAdLoader load(int serveIndex, String... demands) throws Exception {
        ModuleDisplayAdLoader loader = parse("allapps_banner", serveIndex, demands);
        loader.loadAd(rec);
        idle();
        return loader;
    }

    @Test
    public void loadsAllSourcesInParallelAndHandsOutTheServeIndexAdOnce() throws Exception {
        // the ADX banner answers after the interstitial and the OX banner, but it is within serveIndex
        ModuleDisplayAdLoader loader = load(0, "adx", ADX, "adx_ins", ADX_INS, "admob", ADMOB, "bidder", OX);
        // The loader may report loaded more than once, so only a nonzero count is checked.
        assertTrue(rec.loaded > 0);
        assertEquals(0, rec.failed);
        for (String id : new String[]{ADX, ADX_INS, ADMOB, OX}) {
            assertTrue(id, rec.events.contains("allapps_banner_ad/load/" + id));
        }
        // serveIndex 0 selects the ADX banner, returned as a PublisherAdView with consume_ad
        // reported. The second getAd returns null.
        assertTrue(loader.getAd() instanceof PublisherAdView);
        assertTrue(rec.events.contains("allapps_banner_ad/consume_ad/" + ADX));
        assertNull(loader.getAd());
        assertFalse(OXAdManager.INSTANCE.isOXAdLoaded(OX)); // the unused OX banner was dropped
    }

    @Test
    public void serveIndexRules() throws Exception {
        // the OX banner (one answer step) loads before the AdMob ad (two steps); serveIndex 1 takes it
        assertTrue(load(1, "admob", ADMOB, "bidder", OX).getAd() instanceof View);
        assertTrue(rec.loaded > 0);
        // serveIndex 0: the OX banner waits for the AdMob ad, which then replaces it
        rec.loaded = 0;
        // The AdMob ad wins here, and the OX banner it replaced is no longer loaded in
        // OXAdManager.
        assertTrue(load(0, "admob", ADMOB, "bidder", OX).getAd() instanceof NativeAd);
        assertTrue(rec.loaded > 0);
        assertFalse(OXAdManager.INSTANCE.isOXAdLoaded(OX));
        // serveIndex 0 fails: the OX banner is served without waiting for timeToServe
        rec.loaded = 0;
        // When the serveIndex task fails, the fallback is reported as exactly one onAdLoaded and
        // no onAdLoadFailed.
        assertTrue(load(0, "admob", "bad-admob", "bidder", OX).getAd() instanceof View);
        assertEquals(1, rec.loaded);
        assertEquals(0, rec.failed);
    }

    @Test
    public void timeToServeServesWhatLoadedWhileTheServeIndexTaskStillLoads() throws Exception {
        // The OX id is already loading, so the loader's bidder task at serveIndex 0 does not
        // finish during this test.
        OXAdManager.INSTANCE.loadOXAd(OX, "allapps_banner_ad", null); // the host's own request, in flight
        ModuleDisplayAdLoader loader = load(0, "bidder", OX, "admob", ADMOB);
        // The AdMob ad has loaded by now, but the loader holds it back until timeToServe (1000 ms)
        // has passed.
        assertEquals(0, rec.loaded);
        ShadowLooper.idleMainLooper(999, TimeUnit.MILLISECONDS);
        assertEquals(0, rec.loaded);
        // At exactly 1000 ms the AdMob ad is served, since the serveIndex task is still loading.
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals(1, rec.loaded);
        assertTrue(loader.getAd() instanceof NativeAd);
    }

    @Test
    public void nothingLoadedByTimeToServeAnswersOnceWhenTheTasksDo() throws Exception {
        // timeToServe is a writable field, so it can be set below the 1000 from the JSON after
        // parsing.
        ModuleDisplayAdLoader loader = parse("allapps_banner", 0, "admob", ADMOB);
        loader.timeToServe = 0; // the AdMob ad answers after the serve time
        loader.loadAd(rec);
        idle();
        assertEquals(1, rec.loaded);
        assertTrue(loader.getAd() instanceof NativeAd);

        rec.loaded = 0;
        loader = parse("allapps_banner", 0, "admob", "bad-admob");
        loader.timeToServe = 0;
        loader.loadAd(rec);
        idle();
        // A late failure is also reported once, as onAdLoadFailed with no onAdLoaded.
        assertEquals(0, rec.loaded);
        assertEquals(1, rec.failed);
    }

    @Test
    public void allTasksFailed() throws Exception {
        // When every demand fails, exactly one onAdLoadFailed is reported.
        ModuleDisplayAdLoader loader = load(0, "admob", "bad-admob", "adx", "bad-adx");
        assertEquals(1, rec.failed);
        // Passing the 1000 ms serve time afterwards adds no late onAdLoaded, and getAd has nothing
        // to return.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(0, rec.loaded);
        assertNull(loader.getAd());
    }

    @Test
    public void parseRejectsUnknownNameOrMissingParallelConfig() throws Exception {
        // An unknown module name and a config without display_parallel both parse to null.
        assertNull(parse("no_such_module", 0, "admob", ADMOB));
        assertNull(ModuleDisplayAdLoader.Companion.parseDisplayAdLoader(new JSONObject().put("name", "allapps_banner")));
    }
}
