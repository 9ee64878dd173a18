package com.bralerix.datacollect.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LogUtilsTest {
    private final List<Throwable> reported = new ArrayList<>();
    private final LogUtils.RemoteReporter reporter = reported::add;

    @Before
    public void setUp() {
        LogUtils.sReports.clear();
        ShadowLog.clear();
    }

    @Test
    public void errorsReachEachRemoteReporterOnce() {
        LogUtils.addRemoteReporter(reporter);
        LogUtils.addRemoteReporter(reporter);
        RuntimeException e = new RuntimeException("boom");
        LogUtils.error("failed", e);
        LogUtils.error(e, false);
        assertEquals(1, reported.size());
        assertEquals(e, reported.get(0));
        assertEquals(2, ShadowLog.getLogsForTag(LogUtils.TAG_ERROR).size());
    }

    @Test
    public void verboseMessagesAreBuiltOnlyWhenTheTagIsLoggable() {
        int[] built = {0};
        LogUtils.Callback message = () -> "built " + (++built[0]);
        String longTag = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        LogUtils.v(longTag, message);
        assertEquals(0, built[0]);
        ShadowLog.setLoggable("ABCDEFGHIJKLMNOPQRST", Log.VERBOSE);
        LogUtils.v(longTag, message);
        assertTrue(ShadowLog.getLogsForTag("ABCDEFGHIJKLMNOPQRST").get(0).msg.startsWith("built"));
    }
}
