package com.obtetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.obtetix.MUThrottleObserver.VisibleItem;
import com.obtetix.MUThrottleObserver.VisibleState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MUThrottleObserverTest {

    private static VisibleItem item(int index, String key) {
        VisibleItem item = new VisibleItem();
        item.index = index;
        item.itemKey = key;
        return item;
    }

    private static VisibleState state(VisibleItem... items) {
        return new VisibleState(Arrays.asList(items));
    }

    @Test
    public void settledStateIsDeliveredOnceAndNotAfterUnsubscribe() throws Exception {
        BlockingQueue<VisibleState> received = new LinkedBlockingQueue<>();
        MUThrottleObserver observer = new MUThrottleObserver(400, received::add, Throwable::printStackTrace);

        observer.postViewEvent(state(item(0, "a")));
        observer.postViewEvent(state(item(0, "a"), item(1, "b")));
        VisibleState settled = state(item(1, "b"), item(2, "c"));
        observer.postViewEvent(settled);
        assertEquals(settled, received.poll(3, TimeUnit.SECONDS));
        assertNull(received.poll(700, TimeUnit.MILLISECONDS));

        // the same items in another order are the same state: not passed on twice
        observer.postViewEvent(state(item(2, "c"), item(1, "b")));
        assertNull(received.poll(700, TimeUnit.MILLISECONDS));

        observer.unsubscribe();
        observer.postViewEvent(state(item(5, "f")));
        assertNull(received.poll(700, TimeUnit.MILLISECONDS));
    }

    @Test
    public void visibleStateEquality() {
        assertEquals(state(item(1, "b"), item(0, "a")), state(item(0, "a"), item(1, "b")));
        // the size check keeps a repeated item from matching a shorter list
        assertNotEquals(state(item(0, "a"), item(0, "a"), item(1, "b")), state(item(0, "a"), item(1, "b")));
        assertNotEquals(state(item(0, "a")), state(item(0, "x")));
        assertNotEquals(state(item(0, "a")), state(item(1, "a")));
        assertEquals(state(item(3, null)), state(item(3, null)));
        assertEquals(new VisibleState(Collections.emptyList()), new VisibleState(new ArrayList<>()));
        assertEquals(new VisibleState(Collections.emptyList()).hashCode(), new VisibleState(new ArrayList<>()).hashCode());
        assertNotEquals(state(item(0, "a")), new VisibleState(Collections.emptyList()));
    }
}
