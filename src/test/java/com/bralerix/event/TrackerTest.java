package com.bralerix.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import com.kikatech.koala.AnalyticsService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrackerTest {
    private final List<String> events = new ArrayList<>();
    private final List<Bundle> extras = new ArrayList<>();
    private Application app;
    private Tracker tracker;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Tracker.sTracker = null;
        Tracker.clearEnterSource();
        AnalyticsService service = (category, tag, action, extra) -> {
            events.add(category + "/" + tag + "/" + action);
            extras.add(extra);
        };
        // the host's builder adds its own key and tries to overwrite kb_lang
        tracker = Tracker.getTracker(app, service, (category, tag, bundle) -> {
            bundle.putString("host", category);
            bundle.putString(Tracker.EXTRA_KB_LANG, "builder");
        });
    }

    @Test
    public void hostEventsReachTheServiceWithCommonExtrasSourceAndPageTimes() {
        tracker.setLocale("en_US");
        Tracker.setEnterSource("notification");
        tracker.logEvent(app, "keyboard", "theme", Tracker.OPERATE_TYPE_CLICK, "name", "blue");
        Bundle b = extras.get(0);
        assertEquals("keyboard/theme/click", events.get(0));
        assertEquals("blue", b.getString("name"));
        assertEquals("notification", b.getString(Tracker.EXTRA_SOURCE));
        assertEquals("keyboard", b.getString("host"));
        assertEquals("en_US", b.getString(Tracker.EXTRA_KB_LANG));
        long now = System.currentTimeMillis() / 1000L;
        assertTrue(Math.abs(Long.parseLong(b.getString(Tracker.EXTRA_TIME)) - now) <= 2);
        assertTrue(b.containsKey(Tracker.EXTRA_TIME_ZONE));

        tracker.onActivityStart(app, "Main");
        ShadowSystemClock.advanceBy(Duration.ofMillis(1500));
        Bundle stop = tracker.onActivityStop(app, "Main", null, false);
        assertEquals("Main/activity/pv", events.get(1));
        assertEquals("1500", stop.getString(Tracker.MAP_TYPE_TIME));

        tracker.onFragmentShow("Themes");
        ShadowSystemClock.advanceBy(Duration.ofMillis(300));
        tracker.onFragmentHide(app, "Main", "Themes", null, true);
        assertEquals("Main/Themes/pv", events.get(2));
        assertEquals("300", extras.get(2).getString(Tracker.MAP_TYPE_TIME));
        assertEquals("1", extras.get(2).getString("download_theme_direct"));
    }

    @Test
    public void onlyTheFirstGetTrackerArgumentsCount() {
        assertEquals(tracker, Tracker.getTracker(app, (c, t, a, e) -> { }, null));
        tracker.logEvent(app, "c", "t", "a");
        assertEquals(1, events.size());
    }

    @Test
    public void editorPackageEventsNeedAPackageAndCarryIt() {
        tracker.logEventP(app, "c", "t", "a");
        tracker.logEventRealTimeP("c", "t", "a", null);
        assertTrue(events.isEmpty());

        tracker.setEditorPackageName("com.chat");
        tracker.logEventP(app, "c", "t", "a", "k", "v");
        tracker.logEventRealTimeP("c", "t", "a", null);
        assertEquals("com.chat", extras.get(0).getString(Tracker.MAP_TYPE_P));
        assertEquals("com.chat", extras.get(1).getString(Tracker.MAP_TYPE_P));
    }

    @Test
    public void callerSourceWinsAndEmptyEnterSourceAddsNone() {
        tracker.logEvent(app, "c", "t", "a");
        assertFalse(extras.get(0).containsKey(Tracker.EXTRA_SOURCE));
        Tracker.setEnterSource("launcher");
        tracker.logEvent(app, "c", "t", "a", Tracker.newExtra().put(Tracker.EXTRA_SOURCE, "push"));
        assertEquals("push", extras.get(1).getString(Tracker.EXTRA_SOURCE));
    }

    @Test
    public void realTimeEventsOrderCommonKeysAndBuilderDifferently() {
        // key/value form: common keys first, so the builder overwrites kb_lang; flag only with a value
        tracker.logEventRealTime("c", "t", "a", "k", "v");
        tracker.logEventRealTime("c", "t", "a");
        assertEquals("builder", extras.get(0).getString(Tracker.EXTRA_KB_LANG));
        assertEquals("1", extras.get(0).getString("realtime_event"));
        assertFalse(extras.get(1).containsKey("realtime_event"));

        // Extra form: common keys last and always flagged, no enter source
        Tracker.setEnterSource("launcher");
        tracker.logEventRealTime("c", "t", "a", (Tracker.Extra) null);
        assertEquals("null", extras.get(2).getString(Tracker.EXTRA_KB_LANG));
        assertEquals("1", extras.get(2).getString("realtime_event"));
        assertNull(extras.get(2).getString(Tracker.EXTRA_SOURCE));
    }

    @Test
    public void stopsAndHidesWithoutStartKeepNoTime() {
        Bundle stop = tracker.onActivityStop(app, "Main", Tracker.newExtra().put("x"), true);
        assertEquals("Main/activity_rt/pv", events.get(0));
        assertFalse(stop.containsKey(Tracker.MAP_TYPE_TIME));
        assertEquals("1", stop.getString("x"));

        tracker.onFragmentHide(app, "Main", "Never", null, false);
        assertEquals(1, events.size());
    }
}
