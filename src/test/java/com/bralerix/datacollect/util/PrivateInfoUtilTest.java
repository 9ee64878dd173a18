package com.bralerix.datacollect.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bralerix.datacollect.sdk.common.AgentConstants;
import com.bralerix.datacollect.sdk.config.DataConfig;
import com.bralerix.datacollect.sdk.config.ErrorConfig;
import com.bralerix.datacollect.sdk.config.EventConfig;
import com.bralerix.datacollect.sdk.controller.Controller;
import com.bralerix.datacollect.sdk.object.AgentData;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import collector.CollectionServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "de-rDE")
public class PrivateInfoUtilTest {
    private static final String PKG = "com.chat";
    private Application app;
    private CollectionServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AgentData.APP_KEY = "hostkey";
        AgentData.init(app);
        AgentConstants.debugMode = false;
        EventConfig.event = new EventConfig();
        DataConfig.data = new DataConfig();
        ErrorConfig.error = new ErrorConfig();
        server = new CollectionServer(0);
        AgentConstants.serverUrl = server.url();
    }

    @After
    public void tearDown() throws Exception {
        drain();
        server.stop();
        AgentConstants.serverUrl = "";
        AgentConstants.debugMode = false;
    }

    private static void drain() throws Exception {
        Controller.sExecutor.submit(() -> { }).get(10, TimeUnit.SECONDS);
    }

    private JSONObject record(int index) throws Exception {
        return new JSONObject(server.records.get(index).body);
    }

    @Test
    public void euWordsAreCountedPerPackageAndSavedAsOneEventRecord() throws Exception {
        assertTrue(PrivateInfoUtil.isEuPrivateWord(app, PKG, "123"));
        assertTrue(PrivateInfoUtil.isEuPrivateWord(app, PKG, "4g"));
        assertFalse(PrivateInfoUtil.isEuPrivateWord(app, PKG, "abc1"));
        assertFalse(PrivateInfoUtil.isEuPrivateWord(app, PKG, "12 ab"));
        assertTrue(PrivateInfoUtil.isEuPrivateWord(app, "com.mail", "77"));

        PrivateInfoUtil.savePrivateInfoToFile(app);
        PrivateInfoUtil.savePrivateInfoToFile(app);
        drain();
        File file = new File(app.getFilesDir(), PrivateInfoUtil.PRIVATE_OPERATE_TYPE + ".records");
        String[] lines = new String(Files.readAllBytes(file.toPath()), "UTF-8").split("\n");
        assertEquals(1, lines.length);
        JSONObject record = new JSONObject(lines[0]);
        assertEquals(MD5Util.md5("hostkey" + "private" + "stat"), record.getString("oid"));
        assertEquals("hostkey", record.getString("app_key"));
        JSONObject counts = new JSONObject(record.getJSONObject("extra").getString(PKG));
        assertEquals(2, counts.getInt(PrivateInfoUtil.OVERALL_COUNT));
        assertEquals(1, counts.getInt(PrivateInfoUtil.FULL_DIGIT));
        assertEquals(1, counts.getInt(PrivateInfoUtil.DIGIT_AND_CHARACTER));
        assertEquals(lines[0].getBytes("UTF-8").length, AgentData.getDayeventdatatotal());
        assertTrue(server.records.isEmpty());
    }

    @Test
    public void debugModePostsTheEventToTheCollectionServer() throws Exception {
        AgentConstants.debugMode = true;
        PrivateInfoUtil.updateCount(app, PKG, "99");
        PrivateInfoUtil.savePrivateInfoToFile(app);
        drain();
        assertEquals(1, server.records.size());
        assertTrue(server.records.get(0).query.contains("type=operate"));
        assertEquals(1, new JSONObject(record(0).getJSONObject("extra").getString(PKG)).getInt("full_digit"));
    }

    @Test
    public void aRejectedEventIdStillClearsTheCounts() throws Exception {
        EventConfig.getInstance().saveConfig(app, new JSONObject("{'switch':1,'interval':1,'lines':1,"
                + "'env':{'net':1},'size_threshold':1000,'oid_out':['" + MD5Util.md5("hostkeyprivatestat") + "']}"));
        PrivateInfoUtil.updateCount(app, PKG, "1");
        PrivateInfoUtil.savePrivateInfoToFile(app);
        drain();
        assertFalse(new File(app.getFilesDir(), "operate.records").exists());
        assertNull(PrivateInfoUtil.flushPrivateData(app));
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void wordsOutsideTheEuAreNotCounted() {
        assertFalse(PrivateInfoUtil.isEuPrivateWord(app, PKG, "123"));
        assertNull(PrivateInfoUtil.flushPrivateData(app));
    }

    @Test
    @Config(qualifiers = "hr-rHR")
    public void croatiaIsInTheEu() {
        assertTrue(PrivateInfoUtil.isEuPrivateWord(app, PKG, "12345"));
    }

    @Test
    public void aBrokenStoredEntryWipesAllCounts() {
        PrivateInfoUtil.updateCount(app, "com.mail", "1");
        app.getSharedPreferences(PrivateInfoUtil.FILTERED_PRIVATE_INFO, 0).edit().putString(PKG, "{}").apply();
        PrivateInfoUtil.updateCount(app, PKG, "2");
        assertNull(PrivateInfoUtil.flushPrivateData(app));
    }

    @Test
    public void aNullPointerExceptionSendsAnErrorRecordToTheCollectionServer() throws Exception {
        assertFalse(PrivateInfoUtil.isEuPrivateWord(app, PKG, null));
        drain();
        assertEquals(1, server.records.size());
        assertTrue(server.records.get(0).query.contains("type=error"));
        JSONObject error = record(0);
        assertTrue(error.getString("stack").startsWith("java.lang.NullPointerException"));
        assertTrue(error.getString("dump_key").matches("[0-9a-f]{32}"));
        assertEquals("1", error.getString("count"));

        ErrorConfig.getInstance().saveConfig(app, new JSONObject("{'switch':0}"));
        PrivateInfoUtil.isEuPrivateWord(app, PKG, null);
        ErrorConfig.getInstance().saveConfig(app, new JSONObject("{'switch':1,'env':{'net':0}}"));
        DataConfig.getInstance().saveConfig(app, new JSONObject("{'switch':0,'conf_id':1}"));
        PrivateInfoUtil.isEuPrivateWord(app, PKG, null);
        drain();
        assertEquals(1, server.records.size());
    }
}
