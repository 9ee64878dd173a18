package com.obtetix.tracker;

import android.content.Context;
import android.os.Bundle;

/**
 * MUTracker统计<br/>
 *
 * 常用方法：<br/>
 * 1、按事件名称上报事件<br/>
 * MUTracker.onEvent(Context context, String category, String action, String label, Bundle extra);<br/>
 *
 * 2、实时上报事件<br/>
 * MUTracker.onEventRealTime(Context context, String category, String action, String label, Bundle extra);<br/>
 *
 * 事件由通过 enableReport 设置的 MUTrackerHook 处理，未设置时忽略。
 */
public class MUTracker {

    /**
     * Holder idiom: INSTANCE is built the first time getInstance() runs, and class initialization
     * ensures it is built only once, even across threads.
     */
    private static class MUTrackerLoader {
        public static final MUTracker INSTANCE = new MUTracker();
    }

    /**
     * Null until enableReport is called. While it is null, both report methods drop events without
     * queuing them.
     */
    public MUTrackerHook mTrackerHook;

    private MUTracker() {
        // singleton
    }

    public static MUTracker getInstance() {
        return MUTrackerLoader.INSTANCE;
    }

    /**
     * 按事件名称上报事件
     * param context 上下文
     * param category 事件类型
     * param action  事件动作
     * param label 事件标签
     * param extra 事件参数以Bundle方式传递
     */
    public static void onEvent(Context context, String category, String action, String label, Bundle extra) {
        MUTracker.getInstance().runOnEvent(context, category, action, label, extra);
    }

    /**
     * 实时上报事件
     * param context 上下文
     * param category 事件类型
     * param action  事件动作
     * param label 事件标签
     * param extra 事件参数以Bundle方式传递
     */
    public static void onEventRealTime(Context context, String category, String action, String label, Bundle extra) {
        MUTracker.getInstance().runOnEventRealTime(context, category, action, label, extra);
    }

    private void runOnEvent(Context context, String category, String action, String label, Bundle extra) {
        if (mTrackerHook != null) {
            mTrackerHook.onEvent(context, category, action, label, extra);
        }
    }

    private void runOnEventRealTime(Context context, String category, String action, String label, Bundle extra) {
        if (mTrackerHook != null) {
            mTrackerHook.onEventRealTime(context, category, action, label, extra);
        }
    }

    /**
     * Replaces any earlier hook. Passing null turns reporting off again.
     */
    public void enableReport(MUTrackerHook trackerHook) {
        mTrackerHook = trackerHook;
    }

    public interface MUTrackerHook {

        void onEvent(Context context, String category, String action, String label, Bundle extra);

        void onEventRealTime(Context context, String category, String action, String label, Bundle extra);

        /**
         * This class never calls onAgentOnUse or onAgentInit. Only onEvent and onEventRealTime are
         * forwarded.
         */
        void onAgentOnUse(Bundle bundle, String value);

        void onAgentInit(Context context);
    }
}
