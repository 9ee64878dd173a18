/*
 * Builds analytics events as Bundles and hands them to an AnalyticsService through onEvent. The
 * logEvent variants wrap the event data in an Extra. They may add the current enter source or the
 * editor package name, then run addExtraInfo (the pluggable ExtraInfoBuilder) and addCommonExtra
 * (language, hour offset, seconds timestamp) before sending. One shared instance is created by the
 * argument-taking getTracker, and the no-argument getTracker returns null until that has run.
 * Activity and fragment page views are timed by storing an elapsedRealtime start in LIFE_TIME on
 * start or show, then subtracting it on stop or hide.
 */
package com.bralerix.event;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.kikatech.koala.AnalyticsService;
import com.bralerix.datacollect.util.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class Tracker {

    // extra key
    public static final String EXTRA_THEME = "theme";
    public static final String EXTRA_SOURCE = "source";
    public static final String EXTRA_KB_LANG = "kb_lang";
    public static final String EXTRA_TIME_ZONE = "kb_time_zone";
    public static final String EXTRA_TIME = "kb_current_time";
    public static final String EXTRA_ENGINE = "engine";
    public static final String EXTRA_ENGINE_VERSION = "engine_version";
    public static final String EXTRA_RNN_MODEL_VERSION = "rnn_model_version";
    public static final String EXTRA_KB_RESTART = "kb_restart";

    public static final String OPERATE_TYPE_CLICK = "click";
    public static final String OPERATE_TYPE_SHOW = "show";
    public static final String OPERATE_TYPE_PV = "pv";
    public static final String OPERATE_TYPE_PAGE = "page";
    public static final String OPERATE_TYPE_ITEM = "item";
    public static final String OPERATE_TYPE_TIME = "time";
    public static final String OPERATE_TYPE_INPUT = "input";
    public static final String OPERATE_TYPE_TECH = "tech";

    /**
     * Of these keys, only P and TIME are written in this class: P carries the editor package name
     * and TIME a measured duration in milliseconds.
     */
    public static final String MAP_TYPE_N = "n";
    public static final String MAP_TYPE_ITEM = "item";
    public static final String MAP_TYPE_S = "s";
    public static final String MAP_TYPE_TIME = "t";
    public static final String MAP_TYPE_TAG = "tag";
    public static final String MAP_TYPE_I = "i";
    public static final String MAP_TYPE_P = "p";
    public static final String MAP_TYPE_C = "c";

    /**
     * Volatile so the double-checked locking in getTracker never lets another thread see a partly
     * built instance.
     */
    public static volatile Tracker sTracker;
    public Context mContext;
    /**
     * Holds the literal text "null" until setLocale runs, and addCommonExtra sends it as kb_lang.
     */
    public String mKbLang = "null";
    public AnalyticsService mAnalytics;
    public ExtraInfoBuilder mExtraInfoBuilder;
    /**
     * Static, so one value is shared by all callers; logEvent copies it into "source" only when it
     * is non-empty and the caller set no source of its own.
     */
    public static String sCurrentEnterSource = "";

    public String mEditorPackageName;
    /**
     * Maps "activity_<name>" and "fragment_activity_<name>" keys to an elapsedRealtime start in
     * milliseconds; a second start or show before the stop or hide overwrites the earlier time.
     */
    public final Map<String, Long> LIFE_TIME = new HashMap<>();

    public Tracker(Context context, AnalyticsService analytics, ExtraInfoBuilder extraInfoBuilder) {
        mAnalytics = analytics;
        // Keeps the application context, so the long-lived instance does not hold on to an
        // Activity or other short-lived context.
        mContext = context.getApplicationContext();
        mExtraInfoBuilder = extraInfoBuilder;
    }

    /**
     * Only the first successful call's arguments are used; later calls return the existing
     * instance and ignore what they pass.
     */
    public static Tracker getTracker(Context context, AnalyticsService analytics, ExtraInfoBuilder
            extraInfoBuilder) {
        if (sTracker == null) {
            synchronized (Tracker.class) {
                if (sTracker == null) {
                    sTracker = new Tracker(context, analytics, extraInfoBuilder);
                }
            }
        }
        return sTracker;
    }

    /**
     * The raw offset is converted to whole hours with truncation and excludes daylight saving; for
     * example, +5:30 is 19,800,000 ms, which gives "5". These puts overwrite any caller values
     * under the same keys.
     */
    private void addCommonExtra(Bundle extra) {
        final String timezone = String.valueOf(
                TimeUnit.HOURS.convert(
                        TimeZone.getDefault().getRawOffset(),
                        TimeUnit.MILLISECONDS
                )
        );
        final String currentTime = String.valueOf(System.currentTimeMillis() / 1000L);
        extra.putString(EXTRA_KB_LANG, mKbLang);
        extra.putString(EXTRA_TIME_ZONE, timezone);
        extra.putString(EXTRA_TIME, currentTime);
    }

    public static void setEnterSource(String entry) {
        sCurrentEnterSource = entry;
    }

    public static void clearEnterSource() {
        sCurrentEnterSource = "";
    }

    /**
     * Returns null if the three-argument getTracker has not yet been called.
     */
    public static Tracker getTracker() {
        return sTracker;
    }

    public static Extra newExtra() {
        return new Extra();
    }

    public void setLocale(String locale) {
        mKbLang = locale;
    }

    public String getEditorPackageName() {
        return mEditorPackageName;
    }

    public void setEditorPackageName(String packageName) {
        mEditorPackageName = packageName;
    }

    public void logEvent(Context context, String category, String tag, String action) {
        logEvent(context, category, tag, action, null);
    }

    /**
     * When value is null the key is dropped, but the event is still logged.
     */
    public void logEvent(Context context, String category, String tag, String action,
                         String key, String value) {

        Extra extra = newExtra();
        if (value != null) {
            extra.put(key, value);
        }
        logEvent(context, category, tag, action, extra);
    }

    public void logEventP(Context context, String category, String tag, String action) {
        logEventP(context, category, tag, action, null);
    }

    public void logEventP(Context context, String category, String tag, String action,
                          String key, String value) {
        Extra extra = new Extra();
        if (value != null) {
            extra.put(key, value);
        }
        logEventP(context, category, tag, action, extra);
    }

    public void logEventRealTime(String category, String tag, String action) {
        logEventRealTime(category, tag, action, null, null);
    }

    /**
     * The "realtime_event" marker is added only when value is non-null, unlike the Extra overload,
     * which always adds it. Here addCommonExtra runs before the builder, so the builder can
     * overwrite the common keys.
     */
    public void logEventRealTime(String category, String tag, String action, String key,
                                 String value) {
        Bundle extra = new Bundle();
        if (value != null) {
            extra.putString(key, value);
            extra.putString("realtime_event", "1");
        }
        addCommonExtra(extra);
        mAnalytics.onEvent(category, tag, action, addExtraInfo(category, tag, extra));
    }

    /**
     * A null bundle is replaced with a new one; the builder fills the bundle in place and the same
     * object is returned.
     */
    public Bundle addExtraInfo(String category, String tag, Bundle extra) {
        if (extra == null) {
            extra = new Bundle();
        }

        if (mExtraInfoBuilder != null) {
            mExtraInfoBuilder.addExtraInfo(category, tag, extra);
        }
        return extra;
    }

    /**
     * The builder runs before addCommonExtra, so here the common keys win over anything the
     * builder puts under the same names.
     */
    public void logEventRealTime(String category, String tag, String action, Extra extra) {
        if (extra == null) {
            extra = newExtra();
        }
        extra.put("realtime_event", "1");
        addExtraInfo(category, tag, extra.bundle);
        addCommonExtra(extra.bundle);
        mAnalytics.onEvent(category, tag, action, extra.bundle);
    }

    public void logEventRealTimeP(String category, String tag, String action, Extra extra) {
        // With no editor package set, the event is dropped silently rather than sent without "p".
        if (TextUtils.isEmpty(mEditorPackageName)) {
            return;
        }
        if (extra == null) {
            extra = newExtra();
        }
        extra.put(MAP_TYPE_P, mEditorPackageName);
        logEventRealTime(category, tag, action, extra);
    }

    public void logEvent(Context context, String category, String tag, String action,
                         Extra extra) {
        if (extra == null) {
            extra = newExtra();
        }
        // A source the caller put explicitly takes precedence over the shared enter source.
        if (!extra.isContainsKey(EXTRA_SOURCE)) {
            if (!TextUtils.isEmpty(sCurrentEnterSource)) {
                extra.put(EXTRA_SOURCE, sCurrentEnterSource);
            }
        }
        addExtraInfo(category, tag, extra.bundle);
        addCommonExtra(extra.bundle);
        mAnalytics.onEvent(category, tag, action, extra.bundle);
    }

    public void logEventP(Context context, String category, String tag, String action,
                          Extra extra) {
        // As in logEventRealTimeP, the event is skipped entirely until setEditorPackageName has
        // supplied a non-empty name.
        if (TextUtils.isEmpty(mEditorPackageName)) {
            return;
        }
        if (extra == null) {
            extra = newExtra();
        }
        extra.put(MAP_TYPE_P, mEditorPackageName);
        logEvent(context, category, tag, action, extra);
    }

    public void onActivityStart(@NonNull Context context, @NonNull String activityName) {
        LIFE_TIME.put("activity_" + activityName, SystemClock.elapsedRealtime());
    }

    /**
     * If no start was recorded, lifeTime stays 0 and the page view is still logged, just without a
     * "t" key. The returned bundle is the same one that was sent, so it also holds the common and
     * builder extras.
     */
    public Bundle onActivityStop(@NonNull Context context, @NonNull String activityName, Extra extra,
                                 boolean realtime) {
        long lifeTime = 0L;
        final String key = "activity_" + activityName;
        if (LIFE_TIME.containsKey(key)) {
            lifeTime = LIFE_TIME.get(key);
            // Example: a start at 10,000 and a stop at 12,500 give 2500, which is sent as
            // "t"="2500".
            lifeTime = SystemClock.elapsedRealtime() - lifeTime;
            LIFE_TIME.remove(key);
        }
        Extra innerExtra;
        if (extra == null) {
            innerExtra = newExtra();
        } else {
            innerExtra = extra;
        }

        if (lifeTime > 0L) {
            innerExtra.put(MAP_TYPE_TIME, String.valueOf(lifeTime));
        }
        if (realtime) {
            // Realtime page views use the tag "activity_rt", so they can be told apart from the
            // plain "activity" tag.
            logEventRealTime(activityName, "activity_rt", OPERATE_TYPE_PV, innerExtra);
        } else {
            logEvent(context, activityName, "activity", OPERATE_TYPE_PV, innerExtra);
        }
        if (LogUtils.verbose("TRACK_PV")) {
            Log.v("TRACK_PV", String.format("Activity[%1$s] time[%2$s]", activityName,
                    String.valueOf(lifeTime)));
        }
        return innerExtra.bundle();
    }

    public void onFragmentShow(@NonNull String fragmentName) {
        long showTime = SystemClock.elapsedRealtime();
        if (LogUtils.verbose("TRACK_PV")) {
            Log.v("TRACK_PV", String.format("Fragment[%1$s] show at time[%2$s]", fragmentName,
                    String.valueOf(showTime)));
        }
        // onFragmentHide looks this key up by its fragmentName argument.
        LIFE_TIME.put(String.format("fragment_activity_%1$s", fragmentName), showTime);
    }

    /**
     * Unlike onActivityStop, no event is sent when there is no matching onFragmentShow.
     * activityName is used only as the event category and is not part of the lookup key.
     */
    public void onFragmentHide(@NonNull Context context, @NonNull String activityName,
                               @NonNull String fragmentName, Extra extra, boolean downloadThemeDirect) {
        long lifeTime = 0L;
        final String key = String.format("fragment_activity_%1$s", fragmentName);
        if (LIFE_TIME.containsKey(key)) {
            lifeTime = LIFE_TIME.get(key);
            lifeTime = SystemClock.elapsedRealtime() - lifeTime;
            // The entry is removed, so a second hide without a new show only logs the "without
            // start" line.
            LIFE_TIME.remove(key);

            if (extra == null) {
                extra = newExtra();
            }
            if (lifeTime > 0L) {
                extra.put(MAP_TYPE_TIME, String.valueOf(lifeTime));
            }
            // 直接点击下载的统计
            if (downloadThemeDirect) {
                extra.put("download_theme_direct", "1");
            }
            logEvent(context, activityName, fragmentName, OPERATE_TYPE_PV, extra);
            if (LogUtils.verbose("TRACK_PV")) {
                Log.v("TRACK_PV", String.format("Fragment[%1$s] hide in Activity[%2$s] time[%3$s]",
                        fragmentName, activityName, String.valueOf(lifeTime)));
            }
        } else {
            if (LogUtils.verbose("TRACK_PV")) {
                Log.d("TRACK_PV", String.format("Fragment[%1$s] hide in Activity[%2$s] without " +
                        "start", fragmentName, activityName));
            }
        }
    }

    /**
     * Called for each event, with its category and tag, so the host can add its own shared keys to
     * the bundle before it is sent.
     */
    public interface ExtraInfoBuilder {

        /**
         * 扩展通用的参数
         */
        void addExtraInfo(String category, String tag, Bundle extraBundle);
    }

    /**
     * 仿 Bundle 缓存装载埋点需要的额外数据
     */
    public static class Extra {
        /**
         * Public, and Tracker reads and fills it directly, so whatever is put here goes out
         * unchanged with the event.
         */
        public Bundle bundle;

        public Extra() {
            bundle = new Bundle();
        }

        public Bundle bundle() {
            return bundle;
        }

        /**
         * The single-argument form records a flag by storing "1" under the key.
         */
        public Extra put(@NonNull String key) {
            bundle.putString(key, "1");
            return this;
        }

        public Extra put(@NonNull String key, @NonNull String value) {
            bundle.putString(key, value);
            return this;
        }

        public boolean isContainsKey(@NonNull String key) {
            return bundle.containsKey(key);
        }

        public boolean isEmpty() {
            return bundle.isEmpty();
        }

        public void clear() {
            bundle.clear();
        }

        @Override
        public String toString() {
            return "Extra{" +
                    "bundle=" + bundle +
                    '}';
        }
    }

}
