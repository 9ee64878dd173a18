/*
 * Robolectric tests of CoreDataConfig's counters. coreCount counts per known key. Emoji clicks and
 * key strokes are held aside until flushEmojiAndKeyClick adds them to the counts. flushCoreCount
 * returns all six counters as strings in a Bundle and starts them again from zero.
 */
package com.bralerix.datacollect.sdk.config;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Bundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoreDataConfigTest {
    private Application app;
    private CoreDataConfig core;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        CoreDataConfig.sInstance = new CoreDataConfig();
        core = CoreDataConfig.getInstance();
    }

    private void count(String key, int times) {
        for (int i = 0; i < times; i++) {
            core.coreCount(app, key);
        }
    }

    @Test
    public void countersAreStoredAndFlushedOnce() {
        count(CoreDataConfig.KEYBOARD_POPUP, 2);
        count(CoreDataConfig.NOTIFICATION_CLICK, 1);
        count(CoreDataConfig.EMOJI_CLICK, 3);
        count(CoreDataConfig.KEY_STROKE, 4);
        // An unknown key must neither fail nor add a seventh entry to the flushed Bundle.
        core.coreCount(app, "not_a_core_key");
        core.flushEmojiAndKeyClick();
        count(CoreDataConfig.EMOJI_CLICK, 1);
        // The second flush adds only the one new emoji click, 3 + 1 = 4, so each flush empties the
        // held clicks.
        core.flushEmojiAndKeyClick();

        Bundle flushed = core.flushCoreCount();
        assertEquals("2", flushed.getString(CoreDataConfig.KEYBOARD_POPUP));
        assertEquals("1", flushed.getString(CoreDataConfig.NOTIFICATION_CLICK));
        assertEquals("4", flushed.getString(CoreDataConfig.EMOJI_CLICK));
        assertEquals("4", flushed.getString(CoreDataConfig.KEY_STROKE));
        // A counter never touched is still reported, as "0".
        assertEquals("0", flushed.getString(CoreDataConfig.PUSH_RECEIVE));
        assertEquals(6, flushed.size());
        // A second flushCoreCount finds zero, so flushing resets the counts.
        assertEquals("0", core.flushCoreCount().getString(CoreDataConfig.KEYBOARD_POPUP));
    }

    @Test
    public void bufferedClicksReachTheCountsOnlyThroughTheirFlush() {
        core.init(app);
        count(CoreDataConfig.EMOJI_CLICK, 3);
        count(CoreDataConfig.KEY_STROKE, 2);
        // Emoji clicks still held aside do not show in the counts yet.
        assertEquals("0", core.flushCoreCount().getString(CoreDataConfig.EMOJI_CLICK));
        // After clearData the flush still yields 3, so clearData leaves the held clicks in place.
        core.clearData();
        core.flushEmojiAndKeyClick();
        assertEquals("3", core.flushCoreCount().getString(CoreDataConfig.EMOJI_CLICK));
    }
}
