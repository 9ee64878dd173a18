package com.obtetix.lib.ad;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.ContextWrapper;
import android.os.Handler;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.concurrent.*;

/** A1: a host starts the ad SDKs. */
@RunWith(RobolectricTestRunner.class)
public class MADAppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshProcess() {
        MADApp.sInstance = null;
        MADApp.mAppContext = null;
        MADApp.mAdMobHasInited = false;
        MADApp.mFbAdHasInited = false;
    }

    @Test
    public void initAppStartsBothSdks() {
        MADApp.initApp(app);
        assertTrue(MADApp.isAdMobAdInited());
        assertTrue(MADApp.isFbAdInited());
        MADApp first = MADApp.getInstance();
        assertNotNull(first);
        assertSame(app, MADApp.getContext());

        MADApp.init(new ContextWrapper(app)); // the first context and instance stay
        assertSame(first, MADApp.getInstance());
        assertSame(app, MADApp.getContext());
    }

    @Test
    public void failedStartIsRetriedByTheNextInit() {
        MADApp.init(null); // the stand-in SDKs refuse a null context, like the real ones
        assertFalse(MADApp.isAdMobAdInited());
        assertFalse(MADApp.isFbAdInited());

        MADApp.init(app);
        assertTrue(MADApp.isAdMobAdInited());
        assertTrue(MADApp.isFbAdInited());
        assertTrue(MADApp.initAdMobAd(app));
    }

    @Test
    public void workerHandlerRunsWorkOffTheCallingThread() throws Exception {
        Handler h = MADApp.getWorkerHandler();
        assertSame(h, MADApp.getWorkerHandler());

        String[] ran = new String[1];
        CountDownLatch done = new CountDownLatch(1);
        h.post(() -> { ran[0] = Thread.currentThread().getName(); done.countDown(); });

        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals("MADApp-Worker", ran[0]); // not the calling thread
    }
}
