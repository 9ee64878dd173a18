/*
 * Tests the Audience Network paths: native banner ads bound into a host layout, banner AdViews,
 * and rewarded video, on the singleton ctl with Rec recording events. The loaders list runs the
 * same state checks for native banners and banner views, so one duplicate rule and one failure
 * rule cover both kinds. Looped loads reload an id as soon as the taken ad records an impression.
 * Rewarded video is tracked per activity through listener, load, show, pause, resume and destroy
 * calls.
 */
package com.obtetix.lib.ad.controllers;

import static com.obtetix.lib.ad.controllers.MADAdController.ADState.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.*;

import com.facebook.ads.*;
import com.obtetix.lib.ad.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.List;
import java.util.function.BiConsumer;

/** Jobs A6 (native banners), A7 (banner views) and A8 (rewarded video). */
@RunWith(RobolectricTestRunner.class)
public class MADAdControllerAudienceNetworkTest extends MADAdControllerTestBase {
    /**
     * Each entry loads the given id into the given recorder with loop off, one entry per ad kind,
     * so both kinds must pass identical assertions.
     */
    private final List<BiConsumer<String, Rec>> loaders = asList(
            (id, cb) -> ctl.loadFbNativeBannerAd(app, id, cb, false),
            (id, cb) -> ctl.loadFbNonNativeAd(app, id, cb, AdSize.BANNER_HEIGHT_50, false));

    /**
     * Builds the views that populateFBNativeBannerAdView is checked against: a NativeAdLayout
     * under the container, holding title, subtitle, call-to-action, icon and AdChoices views found
     * by id.
     */
    private FrameLayout container() {
        FrameLayout container = new FrameLayout(app);
        NativeAdLayout layout = add(container, new NativeAdLayout(app), R.id.native_ad_container);
        for (int id : new int[]{R.id.mad_native_ad_title, R.id.mad_native_ad_subtitle, R.id.mad_native_ad_call_to_action}) {
            add(layout, new TextView(app), id);
        }
        add(layout, new AdIconView(app), R.id.mad_native_ad_icon);
        add(layout, new LinearLayout(app), R.id.ad_choices_container);
        return container;
    }

    @Test
    public void nativeBannerLoadsAndBindsIntoTheHostsViews() {
        Rec rec = new Rec();
        ctl.loadFbNativeBannerAd(app, FB, rec, false);
        idle();
        assertTrue(ctl.isFbNativeBannerAdLoaded(FB));
        NativeBannerAd ad = ctl.getFbNativeBannerAd(FB);
        assertSame(rec.ad, ad);

        FrameLayout container = container();
        // Populating twice records two impressions, yet the AdChoices container still ends with
        // one child.
        MADAdController.populateFBNativeBannerAdView(ad, container, false);
        MADAdController.populateFBNativeBannerAdView(ad, container, false);
        // The texts come from the ad loaded for FB, which embeds the placement id.
        assertEquals("Advertiser " + FB, text(container, R.id.mad_native_ad_title));
        assertEquals("A native banner from " + FB, text(container, R.id.mad_native_ad_subtitle));
        assertEquals("Learn more", text(container, R.id.mad_native_ad_call_to_action));
        LinearLayout choices = container.findViewById(R.id.ad_choices_container);
        assertEquals(1, choices.getChildCount());
        container.findViewById(R.id.mad_native_ad_call_to_action).performClick();
        assertEquals(asList("loaded", "impression", "impression", "clicked"), rec.calls);
    }

    @Test
    public void loopedBannerViewIsHandedOutOnceAndReloadsAfterItsImpression() {
        Rec rec = new Rec();
        ctl.loadFbNonNativeAd(app, FB2, rec, AdSize.BANNER_HEIGHT_50, true);
        idle();
        assertTrue(ctl.isFbNonNativeAdLoaded(FB2));
        AdView shown = ctl.getFbNonNativeAd(FB2);
        assertSame(rec.ad, shown);
        // The view is handed out once; the second get returns null.
        assertNull(ctl.getFbNonNativeAd(FB2));

        // Attaching the view to a set-up activity and clicking it records impression and then
        // clicked.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(shown);
        shown.performClick();
        assertEquals(asList("loaded", "impression", "clicked"), rec.calls);
        // With loop on, that impression has already started a reload, so the id is LOADING before
        // idle().
        assertEquals(LOADING, ctl.getADState(FB2));
        idle();
        assertNotSame(shown, ctl.getFbNonNativeAd(FB2));
    }

    @Test
    public void oneRequestPerIdAndTheCachedAdAnswersOnceLoaded() {
        for (BiConsumer<String, Rec> loader : loaders) {
            // Both kinds use the FB id, so releaseAll gives each kind an empty state for FB.
            ctl.releaseAll();
            Rec first = new Rec(), second = new Rec(), third = new Rec();
            loader.accept(FB, first);
            assertEquals(LOADING, ctl.getADState(FB));
            // second is dropped while LOADING; third, made after LOADED, is answered from the
            // cache with the first ad before the next idle().
            loader.accept(FB, second);
            idle();
            assertEquals(LOADED, ctl.getADState(FB));
            loader.accept(FB, third);
            assertSame(first.ad, third.ad);
            idle();
            assertEquals(asList("loaded"), first.calls);
            assertEquals(asList(), second.calls);
            assertEquals(asList("loaded"), third.calls);
        }
    }

    @Test
    public void malformedOrMissingPlacementFailsAndClearsTheState() {
        for (BiConsumer<String, Rec> loader : loaders) {
            Rec bad = new Rec(), empty = new Rec();
            // The malformed id fails only after idle(), and its state is cleared, so the retry
            // below is sent.
            loader.accept("12ab", bad);
            idle();
            assertEquals(asList("failed:admob has Failed, errorCode: Invalid placement id: 12ab"), bad.calls);
            assertNull(ctl.getADState("12ab"));
            // A null recorder is accepted; the retry still marks the id LOADING.
            loader.accept("12ab", null);
            assertEquals(LOADING, ctl.getADState("12ab"));
            idle();
            // The empty id fails synchronously, with no idle() needed.
            loader.accept("", empty);
            assertEquals(asList("failed:context is null or placement_id is't exist"), empty.calls);
        }
    }

    @Test
    public void loopedNativeBannerReloadsAfterAnImpressionOfTheTakenAd() {
        Rec rec = new Rec();
        ctl.loadFbNativeBannerAd(app, FB, rec, true);
        idle();
        NativeBannerAd ad = ctl.getFbNativeBannerAd(FB);
        // Binding the looped ad records its impression, which starts the reload at once.
        MADAdController.populateFBNativeBannerAdView(ad, container(), false);
        assertEquals(LOADING, ctl.getADState(FB));
        idle();
        NativeBannerAd next = ctl.getFbNativeBannerAd(FB);
        assertNotNull(next);
        assertNotSame(ad, next);
        // The reload caches a new ad but adds no further loaded call for rec.
        assertEquals(asList("loaded", "impression"), rec.calls);
    }

    @Test
    public void rewardedVideoLoadsShowsOnceAndIsDestroyed() {
        // Rewarded video calls take an activity, so a set-up activity is built.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Rec rec = new Rec();
        ctl.setRewardedVideoAdListener(activity, rec);
        // The bad id fails with code 1 through the listener set just before.
        ctl.loadRewardedVideoAd(activity, "bad-id");
        idle();
        ctl.loadRewardedVideoAd(activity, INS);
        idle();
        assertTrue(ctl.isRewardedVideoAdLoaded(activity));
        ctl.notifyRewardedVideoAdPause(activity);
        ctl.notifyRewardedVideoAdResume(activity);
        // Only the first show opens and closes the video; the second adds no events, and the video
        // no longer counts as loaded.
        ctl.showRewardedVideoAd(activity);
        ctl.showRewardedVideoAd(activity);
        assertFalse(ctl.isRewardedVideoAdLoaded(activity));
        assertEquals(asList("failed:1", "loaded", "opened", "closed"), rec.calls);
        ctl.loadRewardedVideoAd(activity, INS);
        idle();
        // Destroying drops the freshly loaded video.
        ctl.notifyRewardedVideoAdDestroy(activity);
        assertFalse(ctl.isRewardedVideoAdLoaded(activity));

        MADConfig.mAdEnabled = false; // ads off: a load destroys the video unless forced
        // The forced load succeeds while ads are off.
        ctl.loadRewardedVideoAd(activity, INS, true);
        idle();
        assertTrue(ctl.isRewardedVideoAdLoaded(activity));
        // An unforced load while ads are off unloads the video at once, without idle().
        ctl.loadRewardedVideoAd(activity, INS);
        assertFalse(ctl.isRewardedVideoAdLoaded(activity));
    }
}
