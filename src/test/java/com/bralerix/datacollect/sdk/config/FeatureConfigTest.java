package com.bralerix.datacollect.sdk.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;

import com.bralerix.datacollect.sdk.common.CommonUtil;
import com.bralerix.datacollect.sdk.object.AgentData;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "de-rDE")
public class FeatureConfigTest {
    private static final long FUTURE = System.currentTimeMillis() + AgentData.dayTime;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        setVersion("1.0");
        AgentData.APP_KEY = "hostkey";
        AgentData.init(app);
        // device uid digits 8..16 read as hex give 10
        app.getSharedPreferences(CommonUtil.AGENT_INFO, 0).edit()
                .putString("DEVICE_UID", "ffffffff0000000affffffffffffffff").apply();
        ShadowBuild.setManufacturer("Acme");
        ShadowBuild.setVersionRelease("14");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FeatureConfig.instance = null;
    }

    private void setVersion(String versionName) {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = versionName;
    }

    private void writeDefaults(String... lines) throws Exception {
        File dir = new File(app.getExternalFilesDir("") + "/koala");
        dir.mkdirs();
        try (FileWriter w = new FileWriter(new File(dir, EventConfig.EVENT_SAMPLING_FILE))) {
            for (String line : lines) {
                w.write("featuredef.hostkey." + line + "\n");
            }
        }
    }

    @Test
    public void onlineAndDefaultFeaturesAnswerTheHostAndSurviveARestart() throws Exception {
        writeDefaults("night.expiration=" + FUTURE, "night.newuser=1", "night.value=${nation}",
                "night.eventlist=key:share");
        FeatureConfig.getInstance().init(app);
        FeatureConfig.getInstance().saveConfig(app, new JSONObject("{'list':'ai_drawing,sticker',"
                + "'ai_drawing':{'value':'on','events':['key']},'sticker':{'events':['share']}}"));

        FeatureConfig.instance = null;
        FeatureConfig features = FeatureConfig.getInstance();
        features.init(app);
        assertEquals("on", features.getFeatureValue("ai_drawing"));
        assertEquals("de", features.getFeatureValue("night"));
        assertTrue(features.ifFeatureOpen("sticker"));
        assertEquals(new HashSet<>(Arrays.asList("ai_drawing:on", "night:de")), features.getFeaturesOfEvent("key"));
        assertEquals(new HashSet<>(Arrays.asList("sticker:", "night:de")), features.getFeaturesOfEvent("share"));
        assertTrue(features.getFeaturesOfEvent("unknown").isEmpty());

        features.turnOffAllFeatures(app);
        assertFalse(features.ifFeatureOpen("ai_drawing"));
        FeatureConfig.instance = null;
        FeatureConfig.getInstance().init(app);
        assertFalse(FeatureConfig.getInstance().ifFeatureOpen("ai_drawing"));
        assertTrue(FeatureConfig.getInstance().ifFeatureOpen("night"));
    }

    @Test
    public void defaultFeaturesPassOnlyTheirFiltersAndFillPlaceholders() throws Exception {
        setVersion("2.0"); // an upgraded install: no longer a new user
        writeDefaults("all.expiration=" + FUTURE, "all.nation=fr:de", "all.lang=de", "all.osversion=lt12:gte13",
                "all.vendor=acme", "all.divisor=4", "all.mod=2", "all.value=${lang}",
                "os.expiration=" + FUTURE, "os.value=${osversion}",
                "vendor.expiration=" + FUTURE, "vendor.value=${vendor}",
                "nation.expiration=" + FUTURE, "nation.nation=fr",
                "lang.expiration=" + FUTURE, "lang.lang=fr",
                "oldos.expiration=" + FUTURE, "oldos.osversion=lt12",
                "newos.expiration=" + FUTURE, "newos.osversion=gte9", // 14 is above 9
                "othervendor.expiration=" + FUTURE, "othervendor.vendor=other",
                "mod.expiration=" + FUTURE, "mod.divisor=4", "mod.mod=3",
                "newuser.expiration=" + FUTURE, "newuser.newuser=1",
                "expired.expiration=1", "noexpiry.value=x");
        FeatureConfig features = FeatureConfig.getInstance();
        features.init(app);

        assertEquals(new HashSet<>(Arrays.asList("all", "os", "vendor", "newos")),
                features.featureDefaultBuilder.getAllFeatures());
        assertEquals("de", features.getFeatureValue("all"));
        assertEquals("14", features.getFeatureValue("os"));
        assertEquals("acme", features.getFeatureValue("vendor"));
        assertNull(features.getFeatureValue("newuser"));
    }

    @Test
    public void aDefaultFeatureClosesOnceExpired() throws Exception {
        writeDefaults("soon.expiration=" + (System.currentTimeMillis() + 1000), "soon.eventlist=key");
        FeatureConfig features = FeatureConfig.getInstance();
        features.init(app);
        assertEquals(new HashSet<>(Arrays.asList("soon:")), features.getFeaturesOfEvent("key"));
        long until = System.currentTimeMillis() + 10000;
        while (features.ifFeatureOpen("soon") && System.currentTimeMillis() < until) {
            Thread.sleep(20);
        }
        assertFalse(features.ifFeatureOpen("soon"));
        assertTrue(features.getFeaturesOfEvent("key").isEmpty());
    }
}
