package com.bralerix.datacollect.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventStatsTest {

    @Test
    public void collectReportsTheCountOfEachAdjacentPeriod() throws Exception {
        EventStats stats = new EventStats();
        stats.count();
        stats.count();
        stats.count();
        Bundle bundle = new Bundle();
        assertSame(bundle, stats.collect(bundle));
        JSONObject first = new JSONObject(bundle.getString(EventStats.EVENT_INFO));
        assertEquals(3, first.getInt("count"));
        assertTrue(first.getLong("start") <= first.getLong("end"));

        stats.count();
        JSONObject second = new JSONObject(stats.collect(null).getString(EventStats.EVENT_INFO));
        assertEquals(1, second.getInt("count"));
        assertTrue(second.getLong("start") >= first.getLong("end"));
    }
}
