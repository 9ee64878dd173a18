/*
 * Static helpers that write to android.util.Log, read and write numbers in the AGENT_INFO
 * preferences file, and report the device's locale, OS version and manufacturer. The save and get
 * methods use the same file that AgentData reads, so the day totals Controller writes through them
 * are the ones AgentData reports.
 */
package com.bralerix.datacollect.sdk.common;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.util.Locale;

public class CommonUtil {

    /**
     * Default tag for verbose(). With no tag level set on the device, isLoggable only passes INFO
     * and above, so verbose() normally returns false.
     */
    public static final String TAG = "Koala";

    /**
     * The one preferences file of the counters and day totals. AgentData reads it too.
     */
    public static final String AGENT_INFO = "AGENT_INFO";

    public static boolean verbose() {
        return verbose(TAG);
    }

    public static boolean verbose(String tag) {
        return Log.isLoggable(tag, Log.VERBOSE);
    }

    public static void printLog(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void printErrorLog(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * apply() updates the in-memory preferences at once and writes the file in the background. A
     * getInt right after sees the new value, but the write can be lost if the process dies first.
     */
    public static void saveInt(Context context, int value, String key) {
        context.getSharedPreferences(AGENT_INFO, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    /**
     * defaultValue comes back when the key was never saved. Controller passes 0, so a fresh day
     * total starts counting from zero.
     */
    public static int getInt(Context context, int defaultValue, String key) {
        return context.getSharedPreferences(AGENT_INFO, Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    public static void saveLong(Context context, long value, String key) {
        context.getSharedPreferences(AGENT_INFO, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }

    public static void saveBoolean(Context context, boolean value, String key) {
        context.getSharedPreferences(AGENT_INFO, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    /**
     * The country of the context's locale, e.g. "DE".
     */
    public static String getNation(Context context) {
        return context.getResources().getConfiguration().locale.getCountry();
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getManufacturerName() {
        return Build.MANUFACTURER;
    }
}
