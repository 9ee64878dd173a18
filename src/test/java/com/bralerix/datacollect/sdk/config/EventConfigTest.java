/*
 * Robolectric tests that EventConfig keeps the server's event section across a fresh instance and
 * init, including its oid lists and sampling ratios. They also check that the day's event byte
 * total turns sending off at the size threshold, and that the bundled properties are read when no
 * sampling was stored.
 */
package com.bralerix.datacollect.sdk.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bralerix.datacollect.sdk.common.CommonUtil;
import com.bralerix.datacollect.sdk.object.AgentData;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class EventConfigTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AgentData.init(app);
        EventConfig.event = new EventConfig();
    }

    /** A new process: a fresh section restored from storage. */
    private static EventConfig restart(Application app) {
        EventConfig.event = new EventConfig();
        EventConfig.getInstance().init(app);
        return EventConfig.getInstance();
    }

    @Test
    public void serverEventSettingsPersistAndAFreshInitRestoresThem() throws Exception {
        // Entries that do not parse are expected to be dropped: the blank ' ' in oid_in, 'd' with
        // no ratio and 'e:x' with a non-numeric ratio. That leaves {a}, {b} and c at 10.
        EventConfig.getInstance().saveConfig(app, new JSONObject("{'switch':1,'interval':60,'lines':50,"
                + "'env':{'net':0},'size_threshold':1000,'oid_in':['a',' '],'oid_out':['b'],"
                + "'oid_sampling':['c:10','d','e:x']}"));

        EventConfig config = restart(app);
        assertEquals(60000, config.event_interval);
        assertEquals(50, config.event_lines);
        assertEquals(0, config.getNetConfig());
        assertEquals(1000, config.event_size_threshold);
        assertEquals(Collections.singleton("a"), config.event_oid_in);
        assertEquals(Collections.singleton("b"), config.event_oid_out);
        assertEquals(Collections.singletonMap("c", 10), config.event_oid_sampling);
        assertTrue(config.isSend(app));

        // A day total of exactly 1000 bytes, equal to size_threshold, already turns sending off.
        CommonUtil.saveInt(app, 1000, "DAY_EVENT_DATA_TOTAL");
        assertFalse(config.isSend(app));
    }

    @Test
    public void withoutStoredSamplingTheBundledPropertiesAreRead() {
        EventConfig config = restart(app);
        // Nothing was saved, so this value must come from the bundled properties.
        assertEquals("1", config.properties_versionCode);
        for (Map.Entry<String, Integer> e : config.event_oid_sampling.entrySet()) {
            // Keys read from the properties must not keep FEATURE_DEF_REQ_PREFIX. An empty map
            // also passes this loop.
            assertFalse(e.getKey().startsWith(FeatureDefaultBuilder.FEATURE_DEF_REQ_PREFIX));
        }
    }

    @Test
    public void switchOffAndMissingKeysKeepTheRest() throws Exception {
        EventConfig.getInstance().saveConfig(app, new JSONObject("{'switch':1,'interval':60,'lines':50,"
                + "'env':{'net':2},'size_threshold':1000,'oid_sampling':['c:10']}"));
        // lines missing: interval is applied, everything after it stays
        EventConfig.getInstance().saveConfig(app, new JSONObject("{'switch':1,'interval':30}"));
        EventConfig config = restart(app);
        assertEquals(30000, config.event_interval);
        assertEquals(50, config.event_lines);
        // net 2 from the first save survives the second, which had no env.
        assertEquals(2, config.getNetConfig());
        assertEquals(Collections.singletonMap("c", 10), config.event_oid_sampling);

        // An off switch with interval 1 must store only the switch. init on the same instance
        // re-reads storage and keeps interval at 30000.
        EventConfig.getInstance().saveConfig(app, new JSONObject("{'switch':0,'interval':1}"));
        config.init(app);
        assertFalse(config.isSend(app));
        assertEquals(30000, config.event_interval);
    }
}
