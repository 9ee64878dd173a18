/*
 * Builds the default feature table from a properties file read either from the app's external
 * files directory under "koala" or from the bundled asset of the same name. Only keys of the form
 * "featuredef.<APP_KEY>.<feature>.<attribute>" are used; each feature gets a
 * FeatureDefaultComponent collecting its attributes, which is then checked against device and app
 * attributes and dropped if not legal. Valid features are indexed by event id and by their
 * word-trace flag. Lookups go through isFeatureOpen, which also evicts features whose expiration
 * check fails.
 */
package com.bralerix.datacollect.sdk.config;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import com.bralerix.datacollect.sdk.common.CommonUtil;
import com.bralerix.datacollect.sdk.object.AgentData;
import com.bralerix.datacollect.util.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * 内置配置文件构造器
 *
 */
public class FeatureDefaultBuilder implements FeatureBuilder {
    public final static String FEATURE_DEF_REQ_PREFIX = "featuredef.";

    /**
     * APP_KEY is read once at construction, so a later change to it is not seen.
     */
    public String feature_def_req_prefix_appkey = null; // 配置中Feature请求的统一前缀
    /**
     * Used to strip the prefix; for app key "k" the prefix "featuredef.k." is 13 characters long.
     */
    public int feature_def_req_prefix_length = 0;

    public Map<String, FeatureDefaultComponent> defaultComponentMap = null;
    public Map<String, Set<String>> eventsOfFeatures = null;
    public Set<String> wordTraceFeatures = null;

    public FeatureDefaultBuilder() {
        this.feature_def_req_prefix_appkey = FEATURE_DEF_REQ_PREFIX + AgentData.APP_KEY + ".";
        this.feature_def_req_prefix_length = feature_def_req_prefix_appkey.length();
        defaultComponentMap = new HashMap<>();
        eventsOfFeatures = new HashMap<>();
        wordTraceFeatures = new HashSet<>();
    }

    @Override
    public Set<String> getAllFeatures() {
        // Returns the map's live key view, which shrinks as expired features are evicted.
        return defaultComponentMap.keySet();
    }

    @Override
    public String getFeatureValue(String feature) {
        if (isFeatureOpen(feature)) {
            return defaultComponentMap.get(feature).getValue();
        }
        return null;
    }

    @Override
    public Set<String> getFeaturesOfEvent(String eventId) {
        Set<String> eventFeatures = eventsOfFeatures.get(eventId);
        if (eventFeatures == null) {
            // Null, not an empty set, marks an event with no default features; FeatureConfig
            // checks for it.
            return null;
        }

        Set<String> ret = new HashSet<>();
        for (String feature : eventFeatures) {
            if (isFeatureOpen(feature)) {
                FeatureDefaultComponent component = defaultComponentMap.get(feature);
                // A feature "f" with value "1" yields "f:1"; a null value yields "f:".
                ret.add(component.getValue() == null ? feature + ":" : (feature + ":" + component.getValue()));
            }
        }
        return ret;
    }

    @Override
    public synchronized boolean isFeatureOpen(String feature) {
        FeatureDefaultComponent component = defaultComponentMap.get(feature);
        if (component == null) {
            return false;
        }

        if (!component.ifExpirationLegal()) {
            defaultComponentMap.remove(feature);
            return false;
        }

        return true;
    }

    /**
     * 从assets目录中读取离线配置文件
     *
     * @param context
     */
    public void load(Context context) {
        InputStream in = null;
        try {
            AssetManager assetMgr = context.getAssets();
            if (assetMgr != null) {
                in = assetMgr.open(EventConfig.EVENT_SAMPLING_FILE);
                readProperties(context, in);

            }
        } catch (Exception e) {
            if (CommonUtil.verbose())
                CommonUtil.printLog("FeatureConfig init from default file failed.", e.getMessage());
        } finally {
            IOUtils.closeSafely(in);
        }
    }

    /**
     * 从SDCard读取离线配置文件
     *
     * @param context
     */
    public boolean loadLocalConfig(Context context) {
        boolean sdCardExist;
        try {
            // True when storage is mounted or removable; any exception counts as no storage.
            sdCardExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || Environment.isExternalStorageRemovable();    //判断sd卡是否存在
        } catch (Exception e) {
            sdCardExist = false;
        }

        if (!sdCardExist)
            return false;

        boolean ret = false;

        FileInputStream in = null;
        try {
            String sdcardFileDir = context.getExternalFilesDir("") + "/koala";
            File file = new File(sdcardFileDir, EventConfig.EVENT_SAMPLING_FILE);
            if (!file.exists()) {
                // Returns false so the caller falls back to the bundled asset.
                return ret;
            }
            in = new FileInputStream(file);

            readProperties(context, in);

            CommonUtil.printLog("FeatureConfig init from local file.", "succeeds.");

            // Reached only after parsing succeeds; a parse exception leaves false.
            ret = true;
        } catch (Exception e) {
            if (CommonUtil.verbose())
                CommonUtil.printLog("FeatureConfig init from local sdcard file failed.", e.getMessage());
        } finally {
            IOUtils.closeSafely(in);
        }
        return ret;
    }

    public void readProperties(Context context, InputStream in) throws IOException {
        Properties properties = new Properties();
        properties.load(in);
        //koala_event_sampling.properties文件中以featuredef.开头的字段就是离线配置.
        // 读取contet里面所有的property值,并将当前appkey一致的保存.
        for (Map.Entry<Object, Object> entry : properties.entrySet()) {
            // Key and value are both lowercased, so an APP_KEY with uppercase letters matches no
            // key and values lose their case.
            String property = entry.getKey().toString().toLowerCase();
            String value = entry.getValue().toString().toLowerCase();
            if (!property.startsWith(feature_def_req_prefix_appkey) || value.length() <= 0)
                continue;

            String fullName = property.substring(feature_def_req_prefix_length);//去掉featuredef.<appkey>.前缀
            int pos = fullName.indexOf(".");
            // Splits at the first dot: "featuredef.k.abc.events" gives feature "abc" and attribute
            // "events"; names with no dot or a leading dot are skipped.
            if (pos <= 0)
                continue;
            String feature_name = fullName.substring(0, pos);
            String feature_req_name = fullName.substring(pos + 1);

            // Several keys for one feature add attributes to the same component.
            if (!defaultComponentMap.containsKey(feature_name)) {
                defaultComponentMap.put(feature_name, new FeatureDefaultComponent(feature_name));
            }

            defaultComponentMap.get(feature_name).addRefAttr(feature_req_name, value.toLowerCase());
        }

        // 校验配置文件，剔除非法项
        List<String> invalidFeatures = new ArrayList<>();
        // The map is never cleared, so a repeated call re-validates and re-indexes components
        // already present.
        for (FeatureDefaultComponent component : defaultComponentMap.values()) {
            component.addAttrs(AgentData.getDeviceUid(), CommonUtil.getNation(context), CommonUtil.getLanguage(),
                    CommonUtil.getOsVersion(), CommonUtil.getManufacturerName(), AgentData.getAppVersion(), AgentData.getFirstInstallAppVersion());
            if (!component.ifLegal()) {
                invalidFeatures.add(component.getFeature_id());
                continue;
            }
            // Runs only for components that passed the legality check.
            component.verifyValue();

            for (String eventId : component.getEvents()) {
                if (!eventsOfFeatures.containsKey(eventId)) {
                    eventsOfFeatures.put(eventId, new HashSet<String>());
                }
                eventsOfFeatures.get(eventId).add(component.getFeature_id());
            }

            if (component.wordTrace) {
                wordTraceFeatures.add(component.getFeature_id());
            }
            // log合法参数
            if (CommonUtil.verbose()) {
                CommonUtil.printLog("LOAD LEGAL FeatureDefault", component.toString());
            }
        }

        // 释放、清理无效参数
        for (String feature : invalidFeatures) {
            // Removal happens after the loop because removing during iteration over values() would
            // throw ConcurrentModificationException.
            defaultComponentMap.remove(feature);
        }
    }
}
