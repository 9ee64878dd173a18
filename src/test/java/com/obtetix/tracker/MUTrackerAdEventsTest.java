/*
 * Tests that ad code reports its events to the host's MUTracker hook, with the test class itself
 * as that hook. onEvent stores cat/action/label and its Bundle in two parallel lists.
 * onEventRealTime stores the same with "realtime " before the category, and the agent methods fail
 * the test if they are ever called. The mad callback forwards loader callbacks into the kit's cb
 * recorder, so callback order can be checked beside event order. The controller c, app, the ids
 * and idle are inherited from MADAdControllerTestKit.
 */
package com.obtetix.tracker;

import static com.google.android.gms.ads.AdSize.BANNER;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.content.Context;
import android.os.Bundle;
import android.widget.Button;

import com.google.android.gms.ads.formats.*;
import com.obtetix.lib.ad.MADApp;
import com.obtetix.lib.ad.controllers.MADAdControllerTestKit;
import com.obtetix.lib.ad.module.*;
import com.obtetix.lib.ad.utils.MADAdLoaderCallback;

import org.json.JSONObject;
import org.junit.*;

import java.util.*;

/** A17: the ad code's events reach the host's hook. */
public class MUTrackerAdEventsTest extends MADAdControllerTestKit implements MUTracker.MUTrackerHook {
    private final List<String> events = new ArrayList<>();
    /**
     * extras.get(i) is the Bundle that came with events.get(i).
     */
    private final List<Bundle> extras = new ArrayList<>();

    public void onEvent(Context ctx, String cat, String action, String label, Bundle extra) {
        events.add(cat + "/" + action + "/" + label);
        extras.add(extra);
    }

    public void onEventRealTime(Context ctx, String cat, String action, String label, Bundle extra) {
        // The prefix lets assertions tell realtime events from plain ones.
        onEvent(ctx, "realtime " + cat, action, label, extra);
    }

    /**
     * The ad code is expected never to call the agent methods.
     */
    public void onAgentOnUse(Bundle bundle, String value) { fail(); }

    public void onAgentInit(Context ctx) { fail(); }

    /**
     * onAdLoaded adds "loaded" to cb.calls directly, and closed, opened, start and
     * left-application are ignored.
     */
    private final MADAdLoaderCallback mad = new MADAdLoaderCallback() {
        public void onAdClicked() { cb.AdClicked(); }
        public void onAdClosed() { }
        public void onAdImpression() { cb.AdImpression(); }
        public void onAdLeftApplication() { }
        public void onAdLoadFailed(String error) { cb.AdFailed(error); }
        public void onAdLoaded() { cb.calls.add("loaded"); }
        public void onAdOpened() { }
        public void onAdStart() { }
    };

    @Before
    public void setUp() {
        MADApp.init(app);
        MUTracker.getInstance().enableReport(this);
    }

    @After
    public void tearDown() {
        MUTracker.getInstance().enableReport(null);
        // Cleared because the module test below leaves its task cached in the provider.
        ModuleAdProvider.INSTANCE.cachedAdTasks.clear();
    }

    @Test
    public void shownAndClickedAdReportsRealtimeEvents() {
        // Wrapping mad through getMADCallback with the label "home_ad" is what makes the show and
        // click events carry action home_ad under category "ad".
        c.loadAdmobNativeAd(app, ADMOB, c.getMADCallback(mad, ADMOB, "home_ad"), false);
        idle();
        NativeAppInstallAdView view = new NativeAppInstallAdView(app);
        Button cta = new Button(app);
        view.setCallToActionView(cta);
        view.setNativeAd((NativeAppInstallAd) c.getAdmobNativeAd(ADMOB));
        // Binding the native ad to the view reports show and impression, and clicking the
        // call-to-action reports click and clicked. Both events arrive realtime.
        cta.performClick();

        assertEquals(asList("realtime ad/home_ad/show", "realtime ad/home_ad/click"), events);
        assertEquals(asList("loaded", "impression", "clicked"), cb.calls);
    }

    @Test
    public void trackedAdExchangeIdReportsItsLifecycle() {
        c.loadAdExchangeAd(app, "YOUR_ADX_AD_UNIT_ID", cb, "launcher", BANNER);
        // The request event is reported during the call, before the looper runs, with the caller's
        // reason in the REASON extra.
        assertEquals(asList("AD/ADX/REQUEST_LOAD_AD"), events);
        assertEquals("launcher", extras.get(0).getString("REASON"));
        idle();
        assertEquals("AD/ADX/FINISH_LOADING", events.get(1));
        assertEquals("0", extras.get(1).getString("RESULT"));

        // This second load adds no events. releaseAll then adds CLEAR_MAP with CONTAIN_KEY "0",
        // for three events in all.
        c.loadAdExchangeAd(app, ADX, cb, "x", BANNER);
        idle();
        c.releaseAll();
        assertEquals("AD/ADX/CLEAR_MAP", events.get(2));
        assertEquals("0", extras.get(2).getString("CONTAIN_KEY"));
        assertEquals(3, events.size());
    }

    @Test
    public void moduleTaskReportsItsLoadAndResult() throws Exception {
        JSONObject json = new JSONObject().put("demand_source", "admob").put("unitID", ADMOB);
        // The load event is reported during loadAd, with ad_id and ad_location in its Bundle.
        ModuleCachedAdTaskCompat.Companion.parseModuleAdTask(json, ModuleAdName.ALL_APPS_BANNER).loadAd(mad);
        assertEquals(asList("ad/allapps_banner_ad/load"), events);
        assertEquals(ADMOB, extras.get(0).getString("ad_id"));
        assertEquals("allapps_banner", extras.get(0).getString("ad_location"));

        idle();
        // The result event has an empty label and carries the outcome in the ad_request_result
        // extra.
        assertEquals("ad/allapps_banner_ad/", events.get(1));
        assertEquals("success", extras.get(1).getString("ad_request_result"));
        assertEquals(asList("loaded"), cb.calls);
    }

    @Test
    public void withoutAHookEventsAreDropped() {
        // With no hook set, both static event calls are dropped without throwing.
        MUTracker.getInstance().enableReport(null);
        MUTracker.onEvent(app, "a", "b", "c", null);
        MUTracker.onEventRealTime(app, "a", "b", "c", null);
        assertTrue(events.isEmpty());
    }
}
