/*
 * Reinitialises MADApp on the test application before each test. After each test it clears the
 * launcher and splash ad ids in MADConfig, drops FB and FB2 from the auto-destroy list, and resets
 * the controller through the kit. It also supplies view helpers and Rec, which maps rewarded video
 * events onto the recorded calls.
 */
package com.obtetix.lib.ad.controllers;

import android.view.*;
import android.widget.TextView;

import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.obtetix.lib.ad.*;

import org.junit.*;


/** Shared set-up: MADApp started on this test's app, the ad ids and auto-destroy ids cleared after each test. */
abstract class MADAdControllerTestBase extends MADAdControllerTestKit {
    static final String FB = "1234_5678", FB2 = "1234_9999";
    static final String NATIVE = "ca-app-pub-0000000000000000/1111111111";
    static final String INS = "ca-app-pub-0000000000000000/2222222222";
    /**
     * This is the same process-wide controller as the kit's c, both taken from getInstance.
     */
    final MADAdController ctl = MADAdController.getInstance();

    @Before
    public void setUpController() {
        // mAppContext is cleared first, so no context from an earlier test stays set before init.
        MADApp.mAppContext = null;
        MADApp.init(app);
    }

    @After
    public void reset() {
        // Clearing these ids keeps intent and fallback tests from reusing ids set by another test.
        MADConfig.mAdmobNativeLauncherAdId = MADConfig.mAdmobSplashInsDefaultAdId = MADConfig.mAdmobInterstitialLauncherAdId = "";
        ctl.clearAutoDestroyAdId(FB);
        ctl.clearAutoDestroyAdId(FB2);
        resetController();
    }

    /**
     * Casts to TextView, so the id must name a text view in the tree.
     */
    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static <T extends View> T add(ViewGroup parent, T child, int id) {
        child.setId(id);
        parent.addView(child);
        return child;
    }

    /** Also records the rewarded video's events. */
    static class Rec extends Calls implements RewardedVideoAdListener {
        @Override public void onRewardedVideoAdLoaded() { AdLoaded(null); }
        /**
         * The error code is turned into text, so a failure records as failed:1 for code 1.
         */
        @Override public void onRewardedVideoAdFailedToLoad(int errorCode) { AdFailed("" + errorCode); }
        @Override public void onRewardedVideoAdOpened() { AdOpened(); }
        @Override public void onRewardedVideoAdClosed() { AdClosed(); }
    }
}
