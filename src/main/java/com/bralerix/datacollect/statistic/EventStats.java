/*
 * Counts events over a time window; collect writes that window's start time, current end time and
 * count as a JSON string under event_stats in a Bundle, then opens a new window.
 */
package com.bralerix.datacollect.statistic;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class EventStats {
    static final String EVENT_INFO = "event_stats";

    public int mCounter;

    public long mStartTime;

    public EventStats() {
        mCounter = 0;
        mStartTime = System.currentTimeMillis();
    }

    public void count() {
        mCounter++;
    }

    public Bundle collect(Bundle bundle) {
        if (null == bundle) {
            bundle = new Bundle();
        }
        JSONObject stats = new JSONObject();
        try {
            stats.put("start", mStartTime);
            stats.put("end", System.currentTimeMillis());
            stats.put("count", mCounter);
            bundle.putString(EVENT_INFO, stats.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The window resets even when the JSON step failed, so a failed collect drops its count.
        mCounter = 0;
        mStartTime = System.currentTimeMillis();
        return bundle;
    }
}
