/*
 * Static wrappers over android.util.Log that print only when Log.isLoggable allows the tag at the
 * needed level, and that pass errors to every registered RemoteReporter. Verbose text comes from a
 * Callback, so message() runs only once verbose logging is on for the shortened tag.
 */
package com.bralerix.datacollect.util;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public final class LogUtils {
    public static final String TAG_MEME = "Meme";

    public static final String TAG_DEFAULT = "KikaTech";
    public static final String TAG_ERROR = "Error";

    public static List<RemoteReporter> sReports = new ArrayList<>();

    /**
     * Reporters are compared with equals, so registering one twice still reports each error to it
     * once.
     */
    public static void addRemoteReporter(RemoteReporter reporter) {
        if (!sReports.contains(reporter)) {
            sReports.add(reporter);
        }
    }

    public static boolean error(@NonNull String tag) {
        return Log.isLoggable(tag, Log.ERROR);
    }

    /**
     * Tags of 23 or more characters are cut to their first 20, so a 25-character tag becomes 20
     * characters while a 22-character one stays whole.
     */
    public static String tag(@NonNull String tag) {
        return tag.length() >= 23 ? tag.substring(0, 20) : tag;
    }

    public static void v(@NonNull String tag, @Nullable Callback content) {
        if (null == content) {
            return;
        }
        tag = tag(tag);
        if (verbose(tag)) {
            // An empty or null message() result logs the text empty message instead.
            Log.v(tag, TextUtils.isEmpty(content.message()) ? "empty message" : content.message());
        }
    }

    public static boolean verbose(@NonNull String tag) {
        return Log.isLoggable(tag, Log.VERBOSE);
    }

    public static void error(@NonNull Throwable e) {
        error(TAG_ERROR, "Error!", e, true);
    }

    public static void error(@NonNull Throwable e, boolean callback) {
        error(TAG_ERROR, "Error!", e, callback);
    }

    public static void error(@NonNull String msg, @NonNull Throwable e) {
        error(TAG_ERROR, msg, e, true);
    }

    public static void error(@NonNull String msg, @NonNull Throwable e, boolean callback) {
        error(TAG_ERROR, msg, e, callback);
    }

    public static void error(@NonNull String tag, @NonNull String msg, @NonNull Throwable e) {
        error(tag, msg, e, true);
    }

    /**
     * Every error overload ends here. Remote reporting runs before, and apart from, the ERROR
     * loggable check, and this tag is not passed through tag().
     */
    public static void error(@NonNull String tag,
                             @NonNull final String msg,
                             @NonNull final Throwable e,
                             boolean report) {
        if (report) {
            for (RemoteReporter reporter : sReports) {
                reporter.report(e);
            }
        }

        if (error(tag)) {
            Log.e(tag, msg, e);
        }
    }

    public interface Callback {
        String message();
    }

    public interface RemoteReporter {
        void report(Throwable t);
    }
}
