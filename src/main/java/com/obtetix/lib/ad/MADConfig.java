package com.obtetix.lib.ad;

/**
 * Switches and ad unit ids of the ad library. The host app sets the fields; until then ads are on,
 * the app is not an OEM build, debug requests are off and the ids are empty.
 */
public class MADConfig {
    public static boolean mAdEnabled = true;
    public static boolean mIsOEM = false;
    public static boolean mIsDebug = false;
    public static String mAdmobNativeLauncherAdId = "";
    public static String mAdmobSplashInsDefaultAdId = "";
    public static String mAdmobInterstitialLauncherAdId = "";

    public static boolean getAdEnabled() {
        return mAdEnabled;
    }

    public static boolean getIsOEM() {
        return mIsOEM;
    }

    public static boolean getIsDebug() {
        return mIsDebug;
    }

    public static String getAdmobNativeLauncherAdId() {
        return mAdmobNativeLauncherAdId;
    }

    public static String getAdmobSplashInsDefaultAdId() {
        return mAdmobSplashInsDefaultAdId;
    }

    public static String getAdmobInterstitialLauncherAdId() {
        return mAdmobInterstitialLauncherAdId;
    }
}
