package com.obtetix.lib.ad.controllers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.*;
import android.widget.TextView;

import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.obtetix.lib.ad.*;

import org.junit.*;
import org.robolectric.RuntimeEnvironment;

import java.util.*;

/** Shared set-up: the controller singleton and MADConfig back to defaults. */
abstract class MADAdControllerTestBase {
    static final String FB = "1234_5678", FB2 = "1234_9999";
    static final String NATIVE = "ca-app-pub-0000000000000000/1111111111";
    static final String INS = "ca-app-pub-0000000000000000/2222222222";
    final MADAdController ctl = MADAdController.getInstance();
    Application app;

    @Before
    public void setUpController() {
        app = RuntimeEnvironment.getApplication();
        MADApp.mAppContext = null;
        MADApp.init(app);
        reset();
    }

    @After
    public void reset() {
        MADConfig.mAdEnabled = true;
        MADConfig.mIsOEM = false;
        MADConfig.mAdmobNativeLauncherAdId = MADConfig.mAdmobSplashInsDefaultAdId = MADConfig.mAdmobInterstitialLauncherAdId = "";
        ctl.releaseAll();
        ctl.clearAutoDestroyAdId(FB);
        ctl.clearAutoDestroyAdId(FB2);
        ctl.applyAutoDestroyToAllAdId(false, null);
        ctl.setAutoDestroyTimerTime(3_600_000);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static <T extends View> T add(ViewGroup parent, T child, int id) {
        child.setId(id);
        parent.addView(child);
        return child;
    }

    /** Records the callbacks it gets, in order. */
    static class Rec extends MADAdController.AdLoadCallBack implements RewardedVideoAdListener {
        final List<String> events = new ArrayList<>();
        Object ad;

        @Override public void AdLoaded(Object o) { ad = o; events.add("loaded"); }
        @Override public void AdFailed(String error) { events.add("failed: " + error); }
        @Override public void AdImpression() { events.add("impression"); }
        @Override public void AdClicked() { events.add("clicked"); }
        @Override public void AdClosed() { events.add("closed"); }
        @Override public void AdStart() { events.add("start"); }
        @Override public void onRewardedVideoAdLoaded() { AdLoaded(null); }
        @Override public void onRewardedVideoAdFailedToLoad(int errorCode) { AdFailed("" + errorCode); }
        @Override public void onRewardedVideoAdOpened() { events.add("opened"); }
        @Override public void onRewardedVideoAdClosed() { AdClosed(); }
    }
}
