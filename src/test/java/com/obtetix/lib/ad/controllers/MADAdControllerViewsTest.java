/*
 * Tests how the controller puts native ads on screen: binding into a host's NativeAdView,
 * inflating the splash layouts with wrapAdView, starting an ad screen by intent, and falling back
 * to an interstitial. A native ad cached under NATIVE decides whether an intent is started;
 * without one, or in OEM mode, an interstitial id from MADConfig is used instead. The preload
 * listener test shows the same order for callbacks: the native ad when it loads, otherwise its
 * failure followed by the splash interstitial's result.
 */
package com.obtetix.lib.ad.controllers;

import static com.obtetix.lib.ad.controllers.MADAdController.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.*;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.*;
import com.obtetix.lib.ad.MADConfig;
import com.obtetix.lib.ad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.concurrent.TimeUnit;

/** Jobs A9 (bind a native ad), A10 (ad screen by intent) and A11 (native with interstitial fallback). */
@RunWith(RobolectricTestRunner.class)
public class MADAdControllerViewsTest extends MADAdControllerTestBase {
    /**
     * Expected title, body and call-to-action texts for each native kind, each built from the
     * NATIVE id.
     */
    private static final String[] INSTALL = {"App install ad " + NATIVE, "An app to install, from " + NATIVE, "Install"};
    private static final String[] CONTENT = {"Content ad " + NATIVE, "Something to read, from " + NATIVE, "Open"};
    private final Intent adScreen = new Intent("show");

    /**
     * Returns the app install ad cached under NATIVE; the cast holds because NATIVE loads that
     * kind.
     */
    private NativeAppInstallAd loadNative(Rec rec) {
        ctl.loadAdmobNativeAd(app, NATIVE, rec, false);
        idle();
        return (NativeAppInstallAd) ctl.sAdmobNativeAdHashMap.get(NATIVE);
    }

    private void loadInterstitial(Rec rec) {
        ctl.getLoadAdmobInterstitialAd(app, INS, false, rec);
        idle();
    }

    /** The host's own native layout. */
    private <T extends NativeAdView> T layout(T adView, boolean withRoot) {
        // With withRoot false the root gets no id, so binding must work without a mad_ad_root
        // view.
        LinearLayout root = add(adView, new LinearLayout(app), withRoot ? R.id.mad_ad_root : View.NO_ID);
        for (int id : new int[]{R.id.mad_native_ad_title, R.id.mad_native_ad_subtitle, R.id.mad_native_ad_call_to_action}) {
            add(root, new TextView(app), id);
        }
        add(root, new ImageView(app), R.id.mad_native_ad_icon);
        add(root, new MediaView(app), R.id.mad_native_ad_media);
        return adView;
    }

    /**
     * Splash layouts use other view ids, so the flag picks which set to read; for the icon only a
     * drawable is checked.
     */
    private static void assertTexts(View view, boolean splash, String... expected) {
        int[] ids = splash ? new int[]{R.id.nativeAdTitle, R.id.nativeAdBody, R.id.nativeAdCallToAction, R.id.nativeAdIcon}
                : new int[]{R.id.mad_native_ad_title, R.id.mad_native_ad_subtitle, R.id.mad_native_ad_call_to_action, R.id.mad_native_ad_icon};
        assertEquals(asList(expected), asList(text(view, ids[0]), text(view, ids[1]), text(view, ids[2])));
        assertNotNull(((ImageView) view.findViewById(ids[3])).getDrawable());
    }

    /**
     * Each step moves the main looper clock 100 ms, running the animation frames that fall due,
     * then the call-to-action's vertical offset is read.
     */
    private static float translationAfter(View view, int steps) {
        for (int i = 0; i < steps; i++) ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return view.getTranslationY();
    }

    @Test
    public void nativeAdsBindWithTheButtonOrTheWholeViewAsCallToAction() {
        Rec rec = new Rec();
        NativeAppInstallAd ad = loadNative(rec);
        NativeAppInstallAdView view = layout(new NativeAppInstallAdView(app), true);
        populateNativeAdView(ad, view);
        assertTexts(view, false, INSTALL);
        // Bound the default way, a click on the root adds nothing while the button click counts,
        // giving one clicked.
        view.findViewById(R.id.mad_ad_root).performClick();
        view.findViewById(R.id.mad_native_ad_call_to_action).performClick();
        assertEquals(asList("loaded", "impression", "clicked"), rec.calls);

        NativeAppInstallAdView whole = layout(new NativeAppInstallAdView(app), true);
        // With the flag true the whole root acts as the call to action, so clicking it records a
        // click after a new impression.
        populateNativeAdView(ad, whole, true);
        whole.findViewById(R.id.mad_ad_root).performClick();

        // A content ad built with its own listener, whose only override sends clicks into rec.
        NativeContentAd content = new NativeContentAd(NATIVE, new AdListener() {
            @Override public void onAdClicked() { rec.AdClicked(); }
        });
        NativeContentAdView noRoot = layout(new NativeContentAdView(app), false);
        populateNativeAdView(content, noRoot, true);
        assertTexts(noRoot, false, CONTENT);
        // Without a root id the call-to-action button still reports the click.
        noRoot.findViewById(R.id.mad_native_ad_call_to_action).performClick();
        assertEquals(asList("loaded", "impression", "clicked", "impression", "clicked", "clicked"), rec.calls);
    }

    @Test
    public void wrapAdViewInflatesTheSplashLayoutsWithAFloatingCallToAction() {
        Rec rec = new Rec();
        NativeAppInstallAd ad = loadNative(rec);
        ShadowChoreographer.setPaused(true); // frames run only as the clock moves on
        View install = ctl.wrapAdView(app, ad);
        assertTrue(install instanceof NativeAppInstallAdView);
        assertTexts(install, true, INSTALL);
        assertEquals(asList("loaded", "impression"), rec.calls);
        View cta = install.findViewById(R.id.nativeAdCallToAction);
        // After seven 100 ms steps the button has moved up by more than 2 pixels.
        assertTrue(translationAfter(cta, 7) < -2f);
        assertTrue(translationAfter(cta, 12) < -2f); // floats again (Robolectric caps "infinite" at 2 rounds)

        // A content ad gives a NativeContentAdView; an object that is not a native ad gives null.
        View content = ctl.wrapAdView(app, new NativeContentAd(NATIVE, null));
        assertTrue(content instanceof NativeContentAdView);
        assertTexts(content, true, CONTENT);
        assertNull(ctl.wrapAdView(app, "not an ad"));
    }

    @Test
    public void intentStartsWhenANativeAdIsCached() {
        loadNative(null);
        // With a native ad cached, the intent starts at once, carrying extra_show_brand true and
        // the new-task flag, since it is started from the application.
        assertTrue(ctl.showInterstitialAdWithIntent(app, NATIVE, adScreen));
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertTrue(shown.getBooleanExtra("extra_show_brand", false));
        assertTrue((shown.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // From an activity the intent is started for result with the given request code.
        assertTrue(ctl.showInterstitialAdWithIntentForResult(activity, NATIVE, new Intent("y"), true, 7));
        assertEquals(7, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        shadowOf(app).clearNextStartedActivities();

        // showAdAndLaunchPackage uses the launcher native id and passes the package name in the
        // launchPackage extra.
        MADConfig.mAdmobNativeLauncherAdId = NATIVE;
        showAdAndLaunchPackage(app, new Intent("z"), "com.host.game");
        assertEquals("com.host.game", shadowOf(app).getNextStartedActivity().getStringExtra("launchPackage"));
        // showAdByIntent starts the first intent only when the second carries ExtraAdId; with
        // another extra key it starts nothing.
        showAdByIntent(app, new Intent("w"), new Intent().putExtra("ExtraAdId", NATIVE));
        assertEquals("w", shadowOf(app).getNextStartedActivity().getAction());
        showAdByIntent(app, new Intent("v"), new Intent().putExtra("Other", NATIVE));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void withoutACachedNativeAdOrInOemModeAnInterstitialShows() {
        Rec rec = new Rec();
        MADConfig.mAdmobSplashInsDefaultAdId = INS;
        // No native ad and no interstitial are loaded yet, so nothing is shown.
        assertFalse(ctl.showInterstitialAdWithIntent(app, NATIVE, adScreen));
        loadInterstitial(rec);
        // The splash interstitial is shown instead and consumed, so the next call returns false.
        assertTrue(ctl.showInterstitialAdWithIntent(app, NATIVE, adScreen));
        assertFalse(ctl.showInterstitialAdWithIntent(app, NATIVE, adScreen));

        loadNative(null);
        loadInterstitial(rec);
        // In OEM mode the cached native ad is ignored and the launcher interstitial is shown: the
        // call returns false, the interstitial still closes, and no activity starts.
        MADConfig.mIsOEM = true;
        MADConfig.mAdmobInterstitialLauncherAdId = INS;
        assertFalse(ctl.showInterstitialAdWithIntent(app, NATIVE, adScreen));
        assertEquals(asList("start", "loaded", "closed", "start", "loaded", "closed"), rec.calls);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Adapts a SimpleLoadCallBack onto Rec, so the preload listener's results are recorded.
     */
    private static SimpleLoadCallBack simple(Rec rec) {
        return new SimpleLoadCallBack() {
            @Override public void AdLoaded(Object o) { rec.AdLoaded(o); }
            @Override public void AdFailed(String error) { rec.AdFailed(error); }
            @Override public void AdImpression() { rec.AdImpression(); }
            @Override public void AdClicked() { rec.AdClicked(); }
        };
    }

    @Test
    public void preAdLoadListenerGetsTheNativeAdElseTheSplashInterstitial() {
        Rec rec = new Rec(), fallback = new Rec(), both = new Rec();
        ctl.registerPreAdLoadInterstitialListener(app, NATIVE, simple(rec));
        // The empty id adds no calls, as rec's list shows.
        ctl.registerPreAdLoadInterstitialListener(app, "", simple(rec));
        idle();
        // rec.ad is the loaded native ad; wrapping it and clicking its call-to-action records the
        // impression and the click.
        ctl.wrapAdView(app, rec.ad).findViewById(R.id.nativeAdCallToAction).performClick();
        assertEquals(asList("loaded", "impression", "clicked"), rec.calls);

        MADConfig.mAdmobSplashInsDefaultAdId = INS;
        // The native id fails, then the splash interstitial loads and reaches the same listener,
        // and stays cached.
        ctl.registerPreAdLoadInterstitialListener(app, "bad-native", simple(fallback));
        idle();
        assertEquals(asList("failed:admob has Failed, errorCode: 1", "loaded"), fallback.calls);
        assertTrue(fallback.ad instanceof InterstitialAd);
        assertTrue(ctl.checkInterstitialLoaded(INS));

        MADConfig.mAdmobSplashInsDefaultAdId = "bad-ins";
        // When both fail, the listener gets both failure messages, native first.
        ctl.registerPreAdLoadInterstitialListener(app, "bad-native", simple(both));
        idle();
        assertEquals(asList("failed:admob has Failed, errorCode: 1", "failed:INVALID_REQUEST"), both.calls);
    }
}
