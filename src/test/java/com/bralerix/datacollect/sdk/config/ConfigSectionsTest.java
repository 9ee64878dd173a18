/*
 * Robolectric tests for the stored config sections. Each test saves server JSON through
 * saveConfig, then replaces every section singleton to imitate a new process. It then calls init
 * and checks what came back from storage. Together they pin down four rules: intervals arrive in
 * seconds and are kept in milliseconds, a switch of 0 leaves earlier stored values as they were,
 * missing keys keep earlier values, and DataConfig's daily window only rolls over after a full
 * day.
 */
package com.bralerix.datacollect.sdk.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bralerix.datacollect.sdk.common.CommonUtil;
import com.bralerix.datacollect.sdk.object.AgentData;
import com.bralerix.datacollect.sdk.object.ClientMetaDataCreator;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigSectionsTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AgentData.init(app);
        // This field is static and MetaConfig's save writes it, so it is reset to its declared
        // 12-hour default to keep one test's value out of the next.
        ClientMetaDataCreator.interval = 12 * 60 * 60 * 1000;
        restart();
    }

    /** A new process: fresh sections, nothing in memory. */
    private static void restart() {
        // New instances drop every in-memory field while stored data stays. The init calls that
        // follow can therefore only see what saveConfig stored.
        ABTestConfig.abtest = new ABTestConfig();
        AdConfig.ad = new AdConfig();
        CoreDataConfig.sInstance = new CoreDataConfig();
        DataConfig.data = new DataConfig();
        ErrorConfig.error = new ErrorConfig();
        MetaConfig.meta = new MetaConfig();
    }

    private static JSONObject json(String text) throws Exception {
        return new JSONObject(text);
    }

    @Test
    public void serverSectionsPersistAndAFreshInitRestoresThem() throws Exception {
        // org.json accepts the single quotes. interval 3600 is expected back as 3600000 ms,
        // listen_apps 0 as false, and env.net 2 as the network config.
        String on = "{'switch':1,'interval':3600,'listen_apps':0,'conf_id':7,'env':{'net':2}}";
        ABTestConfig.getInstance().saveConfig(app, json(on));
        AdConfig.getInstance().saveConfig(app, json(on));
        CoreDataConfig.getInstance().saveConfig(app, json(on));
        // DataConfig is saved switched off, to check that conf_id 7 is still stored and restored
        // next to the off switch.
        DataConfig.getInstance().saveConfig(app, json("{'switch':0,'conf_id':7}"));
        ErrorConfig.getInstance().saveConfig(app, json(on));
        MetaConfig.getInstance().saveConfig(app, json(on));
        // MetaConfig hands its interval on during the save itself, before any restart.
        assertEquals(3600000, ClientMetaDataCreator.interval);

        restart();
        ABTestConfig ab = ABTestConfig.getInstance();
        ab.init(app);
        assertTrue(ab.isSend(app));
        assertEquals(3600000, ab.ab_interval);
        AdConfig ad = AdConfig.getInstance();
        ad.init(app);
        assertTrue(ad.isSend(app));
        assertFalse(ad.ad_listen_apps);
        assertEquals(2, ad.getNetConfig());
        CoreDataConfig core = CoreDataConfig.getInstance();
        core.init(app);
        assertEquals(3600000L, core.core_interval);
        assertEquals(2, core.getNetConfig());
        DataConfig data = DataConfig.getInstance();
        data.init(app);
        assertFalse(data.isSend(app));
        assertEquals(7, data.dataConfigId);
        ErrorConfig error = ErrorConfig.getInstance();
        error.init(app);
        assertEquals(2, error.getNetConfig());
        MetaConfig meta = MetaConfig.getInstance();
        meta.init(app);
        assertEquals(3600000, meta.meta_interval);
        assertEquals(2, meta.getNetConfig());
    }

    @Test
    public void switchingOffStoresOnlyTheSwitchAndKeepsTheRest() throws Exception {
        MetaConfig.getInstance().saveConfig(app, json("{'switch':1,'interval':60,'env':{'net':3}}"));
        // The second save turns the switch off and sends other values. The checks below still
        // expect interval 60 s and net 3 from the first save, so only the switch changed.
        MetaConfig.getInstance().saveConfig(app, json("{'switch':0,'interval':99,'env':{'net':9}}"));
        CoreDataConfig.getInstance().saveConfig(app, json("{'switch':1,'interval':60,'env':{'net':3}}"));
        CoreDataConfig.getInstance().saveConfig(app, json("{'switch':0}"));
        // This section was never switched on, so the checks further down expect its constructed
        // defaults rather than listen_apps from this JSON.
        AdConfig.getInstance().saveConfig(app, json("{'switch':0,'listen_apps':0}"));

        restart();
        MetaConfig meta = MetaConfig.getInstance();
        meta.init(app);
        assertFalse(meta.isSend(app));
        assertEquals(60000, meta.meta_interval);
        assertEquals(3, meta.getNetConfig());
        // restart does not touch this static, so the check shows that neither the off-switch save
        // nor init moved it from the first save's 60 s.
        assertEquals(60000, ClientMetaDataCreator.interval);
        CoreDataConfig core = CoreDataConfig.getInstance();
        core.init(app);
        assertFalse(core.isSend(app));
        assertEquals(60000L, core.core_interval);
        // switched off at init: the stored section is not read, env keeps the constructed net 0
        AdConfig ad = AdConfig.getInstance();
        ad.init(app);
        assertFalse(ad.isSend(app));
        assertFalse(ad.ad_listen_apps);
        assertEquals(0, ad.getNetConfig());
    }

    @Test
    public void missingKeysKeepWhatWasStoredBefore() throws Exception {
        ErrorConfig.getInstance().saveConfig(app, json("{'switch':1,'env':{'net':5}}"));
        // This save has no env, so net 5 from the earlier save must survive it.
        ErrorConfig.getInstance().saveConfig(app, json("{'switch':1}"));
        DataConfig.getInstance().saveConfig(app, json("{'switch':1,'conf_id':4}"));
        // conf_id is missing here, so 4 must stay while the switch turns off.
        DataConfig.getInstance().saveConfig(app, json("{'switch':0}"));
        ABTestConfig.getInstance().saveConfig(app, json("{'switch':1,'interval':60}"));
        // There is no switch key at all. The checks below expect the earlier switch 1 and interval
        // 60 s rather than 5 s, so without a switch the interval is not applied either.
        ABTestConfig.getInstance().saveConfig(app, json("{'interval':5}"));

        restart();
        ErrorConfig error = ErrorConfig.getInstance();
        error.init(app);
        assertTrue(error.isSend(app));
        assertEquals(5, error.getNetConfig());
        DataConfig data = DataConfig.getInstance();
        data.init(app);
        assertFalse(data.dataSwitch);
        assertEquals(4, data.dataConfigId);
        ABTestConfig ab = ABTestConfig.getInstance();
        ab.init(app);
        assertTrue(ab.isSend(app));
        assertEquals(60000, ab.ab_interval);
    }

    @Test
    public void checkdayRollsTheDailyWindowOnlyAfterADay() {
        long now = System.currentTimeMillis();
        CommonUtil.saveLong(app, now - 1000, "DAY_DATA_START");
        CommonUtil.saveInt(app, 500, "DAY_EVENT_DATA_TOTAL");
        // One second into the window, calling isSend must leave both the start time and the event
        // total unchanged.
        DataConfig.getInstance().isSend(app);
        assertEquals(now - 1000, AgentData.getDaydatastarttime());
        assertEquals(500, AgentData.getDayeventdatatotal());

        // The start is moved back a day plus a second, so the window has expired. checkday must
        // stamp a new start at or after now and zero both day totals.
        CommonUtil.saveLong(app, now - AgentData.dayTime - 1000, "DAY_DATA_START");
        CommonUtil.saveInt(app, 300, "DAY_DATA_TOTAL");
        DataConfig.checkday(app);
        assertTrue(AgentData.getDaydatastarttime() >= now);
        assertEquals(0, AgentData.getDayeventdatatotal());
        // The default of -1 tells a stored 0 apart from a key that was removed.
        assertEquals(0, CommonUtil.getInt(app, -1, "DAY_DATA_TOTAL"));
    }
}
