package com.kikatech.koala;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bralerix.datacollect.sdk.common.CommonUtil;
import com.bralerix.datacollect.sdk.config.EventConfig;
import com.bralerix.datacollect.sdk.object.AgentData;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsHelperTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AgentData.init(app);
        EventConfig.event = new EventConfig();
        EventConfig.getInstance().saveConfig(app, new JSONObject("{'switch':1,'interval':60,'lines':5,"
                + "'env':{'net':1},'size_threshold':100,'oid_in':['keep','both'],'oid_out':['drop','both'],"
                + "'oid_sampling':['never:0','always:100','keep:0']}"));
    }

    @Test
    public void eventIdsAreFilteredByTheEventConfig() {
        assertTrue(AnalyticsHelper.checkEventOid("keep"));
        assertFalse(AnalyticsHelper.checkEventOid("drop"));
        assertFalse(AnalyticsHelper.checkEventOid("both"));
        assertTrue(AnalyticsHelper.checkEventOid("unlisted"));
    }

    @Test
    public void samplingRatioZeroNeverAndHundredAlwaysKeeps() {
        for (int i = 0; i < 200; i++) {
            assertFalse(AnalyticsHelper.checkEventOid("never"));
            assertTrue(AnalyticsHelper.checkEventOid("always"));
        }
    }

    @Test
    public void nothingPassesWhenSwitchedOffOrOverTheDailySize() throws Exception {
        CommonUtil.saveInt(app, 100, "DAY_EVENT_DATA_TOTAL");
        assertFalse(AnalyticsHelper.checkEventOid("keep"));
        CommonUtil.saveInt(app, 0, "DAY_EVENT_DATA_TOTAL");
        EventConfig.getInstance().saveConfig(app, new JSONObject("{'switch':0}"));
        assertFalse(AnalyticsHelper.checkEventOid("keep"));
    }
}
