package com.obtetix.lib.ad.controllers;

import android.app.Application;

import com.obtetix.lib.ad.MADConfig;
import com.obtetix.tracker.MUTracker;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLooper;

import java.util.*;

/** Base of the ad tests: a host app and the controller as a host finds it at start. */
@RunWith(RobolectricTestRunner.class)
public abstract class MADAdControllerTestKit {
    /** The stand-ins fill well-formed ids and fail others with code 1. */
    public static final String ADMOB = "ca-app-pub-1234567890123456/1234567890";
    public static final String ADX = "/6499/example/banner";
    public static final String BAD = "not-an-ad-unit-id";

    protected final Application app = RuntimeEnvironment.getApplication();
    protected final Calls cb = new Calls();
    protected MADAdController c;

    /** The controller is a process-wide singleton. */
    @Before
    public void resetController() {
        MADConfig.mAdEnabled = true;
        MADConfig.mIsOEM = false;
        MUTracker.getInstance().enableReport(null);
        c = MADAdController.getInstance();
        c.applyAutoDestroyToAllAdId(false, null);
        c.setAutoDestroyTimerTime(3600_000);
        c.releaseAll();
    }

    /** Lets the stand-in ad networks answer (they post to the main looper). */
    protected static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** A host's AdLoadCallBack that records every call. */
    public static class Calls extends MADAdController.AdLoadCallBack {
        public final List<String> calls = new ArrayList<>();
        public Object ad;

        public void AdClicked() { calls.add("clicked"); }
        public void AdClosed() { calls.add("closed"); }
        public void AdFailed(String e) { calls.add("failed:" + e); }
        public void AdImpression() { calls.add("impression"); }
        public void AdLoaded(Object o) { ad = o; calls.add("loaded"); }
        public void AdOpened() { calls.add("opened"); }
        public void AdStart() { calls.add("start"); }
    }
}
