package com.bralerix.datacollect.sdk.object;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.bralerix.datacollect.sdk.common.CommonUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.UUID;

/**
 * What the records say about the app and the device. The host sets APP_KEY and calls init with
 * its context at start, before any config is used.
 */
public class AgentData {

    public static String APP_KEY = "";

    /**
     * One day in milliseconds, the length of the daily data window.
     */
    public static final long dayTime = 24 * 60 * 60 * 1000L;

    public static Context mContext;

    private static final String DEVICE_UID = "DEVICE_UID";
    private static final String FIRST_INSTALL_APP_VERSION = "FIRST_INSTALL_APP_VERSION";

    /**
     * Keeps the application context and, on the first run, the app version of that run.
     */
    public static void init(Context context) {
        mContext = context.getApplicationContext();
        SharedPreferences preferences = preferences();
        if (!preferences.contains(FIRST_INSTALL_APP_VERSION)) {
            preferences.edit().putString(FIRST_INSTALL_APP_VERSION, getAppVersion()).apply();
        }
    }

    private static SharedPreferences preferences() {
        return mContext.getSharedPreferences(CommonUtil.AGENT_INFO, Context.MODE_PRIVATE);
    }

    /**
     * The start of the current daily window, as DataConfig.checkday stamped it (0 before).
     */
    public static long getDaydatastarttime() {
        return preferences().getLong("DAY_DATA_START", 0L);
    }

    /**
     * Bytes of event records saved in the current daily window.
     */
    public static int getDayeventdatatotal() {
        return preferences().getInt("DAY_EVENT_DATA_TOTAL", 0);
    }

    /**
     * A random id of 32 hex digits, made on the first call and kept.
     */
    public static synchronized String getDeviceUid() {
        SharedPreferences preferences = preferences();
        String uid = preferences.getString(DEVICE_UID, null);
        if (uid == null) {
            uid = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString(DEVICE_UID, uid).apply();
        }
        return uid;
    }

    /**
     * The app's versionName, or null when the package manager does not know it.
     */
    public static String getAppVersion() {
        try {
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The app version of the first run, kept by init.
     */
    public static String getFirstInstallAppVersion() {
        return preferences().getString(FIRST_INSTALL_APP_VERSION, null);
    }

    public static String errorStackToString(Throwable e) {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
