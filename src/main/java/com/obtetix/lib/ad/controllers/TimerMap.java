/*
 * Keeps a concurrent map in which each non-null put starts a one-shot timer that can notify a
 * listener on the main thread. put posts a delayed message to a main-looper handler, carrying weak
 * references to the key, the value and the listener. The delay is read when put runs.
 */
package com.obtetix.lib.ad.controllers;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 帮助类，每次存入Map中时，开启time计时，time毫秒后通过TimesUpHandler通知TimesUpListener
 * 可以重新调用updateTimerTime来更新计时的时间
 */
public class TimerMap<K, V> extends ConcurrentHashMap<K, V> {
    /**
     * Each put copies this reference object into its message, so reassigning the field later
     * changes only later puts.
     */
    public WeakReference<TimesUpListener> mAutoDestroyListener = null;
    public long mTimerTime = 0;

    /**
     * 每一次调用put后从此时设置开始计时
     */
    @Nullable
    public TimesUpHandler mTimeUpHandler = null;

    public TimerMap(@Nullable TimesUpListener listener, long time) {
        super();
        mAutoDestroyListener = new WeakReference(listener);
        mTimerTime = time;
        init();
    }

    private void init() {
        if (mTimeUpHandler == null) {
            mTimeUpHandler = new TimesUpHandler(this);
        }
    }

    @Override
    public V put(K key, V value) {
        // With a null value, no handler, or a time of zero or less, no timer starts, but the entry
        // is still stored.
        if ((value != null) && (mTimeUpHandler != null) && (mTimerTime > 0)) {
            TimesUpData data = new TimesUpData();
            data.mOrigAd = new WeakReference(value);
            data.mOrigAdKey = new WeakReference(key);
            data.mListener = mAutoDestroyListener;
            // Earlier messages for the same key are not cancelled. Example: with a 5000 ms time,
            // put(k,a) and then put(k,b) a second later; a's message fires at 5000 ms, finds b and
            // is dropped.
            Message msg = mTimeUpHandler.obtainMessage(1001, data);
            mTimeUpHandler.sendMessageDelayed(msg, mTimerTime);
        }
        return super.put(key, value);
    }

    /**
     * 动态更新每次计时的时间，在调用put前调用才有效
     */
    public void updateTimerTime(long time) {
        mTimerTime = time;
    }

    class TimesUpData {
        public WeakReference<V> mOrigAd = null;
        public WeakReference<K> mOrigAdKey = null;
        public WeakReference<TimesUpListener> mListener = null;
    }

    interface TimesUpListener<K> {
        public void OnPutTimesUp(K adKey, Object adObj, Map map);
    }

    /**
     * Runs on the main thread. When a put's time is up, the listener is told only while the
     * listener, key and value are still reachable and the map still holds that value under that
     * key; a value replaced or removed meanwhile has no timer left.
     */
    static class TimesUpHandler extends Handler {
        public final WeakReference<TimerMap> mMapRef;

        TimesUpHandler(TimerMap map) {
            super(Looper.getMainLooper());
            mMapRef = new WeakReference<>(map);
        }

        @Override
        public void handleMessage(Message msg) {
            TimerMap map = mMapRef.get();
            // The handler holds the map only weakly, so a message that outlives the map does
            // nothing.
            if (msg.what != 1001 || map == null) {
                return;
            }
            TimerMap.TimesUpData data = (TimerMap.TimesUpData) msg.obj;
            TimesUpListener listener = (TimesUpListener) data.mListener.get();
            Object key = data.mOrigAdKey.get();
            Object value = data.mOrigAd.get();
            // This check uses == rather than equals, so an equal but distinct value put later does
            // not count as the timed one.
            if (listener != null && key != null && value != null && map.get(key) == value) {
                listener.OnPutTimesUp(key, value, map);
            }
        }
    }
}
