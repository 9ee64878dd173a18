/*
 * Combines two feature sources: online features held by FeatureOnlineBuilder and default offline
 * features held by FeatureDefaultBuilder. Value lookups prefer the online source, while an event's
 * feature set is the union of both. init restores online features from preferences and a locally
 * saved config, then loads offline definitions from external storage, falling back to the bundled
 * asset. There is no network or send gating here: getNetConfig returns 0 and isSend returns true.
 */
package com.bralerix.datacollect.sdk.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

/**
 * Feature配置类
 */
public class FeatureConfig implements Config {

    /**
     * Preference key of the stored online id string that init passes to initOnlineFeatures.
     */
    public String prefFeatureOnlineIds = "feature_online_ids";

    public FeatureOnlineBuilder featureOnlineBuilder = null;
    public FeatureDefaultBuilder featureDefaultBuilder = null;

    public static FeatureConfig instance;
    /**
     * Created lazily under the class lock, unlike the eagerly built error and event configs.
     */
    public static synchronized FeatureConfig getInstance() {
        if (instance == null)
            instance = new FeatureConfig();
        return instance;
    }

    public JSONObject feature_env = new JSONObject();

    public FeatureConfig() {
        featureOnlineBuilder = new FeatureOnlineBuilder();
        featureDefaultBuilder = new FeatureDefaultBuilder();

    }

    public String getFeatureValue(String feature) {
        String value = featureOnlineBuilder.getFeatureValue(feature);
        // A null online value falls back to the default source, so a feature known only offline
        // still returns a value.
        if (value == null)
            value = featureDefaultBuilder.getFeatureValue(feature);
        return value;
    }

    public Set<String> getFeaturesOfEvent(String eventId) {
        Set<String> features = new HashSet<>();
        Set<String> defaultFeatures = featureDefaultBuilder.getFeaturesOfEvent(eventId);
        if (defaultFeatures != null)
            features.addAll(defaultFeatures);

        Set<String> onlineFeatures = featureOnlineBuilder.getFeaturesOfEvent(eventId);
        if (onlineFeatures != null)
            features.addAll(onlineFeatures);

        return features;
    }

    public boolean ifFeatureOpen(String feature) {
        // The default source is checked first, and its check may evict an expired feature as a
        // side effect.
        return featureDefaultBuilder.isFeatureOpen(feature) || featureOnlineBuilder.isFeatureOpen(feature);
    }

    /**
     * 先加载本地保存的在线Feature，再从SDCard或assets加载离线配置
     *
     * @param context
     */
    @Override
    public void init(Context context) {
        SharedPreferences settings = context.getSharedPreferences("META_INFO", Context.MODE_PRIVATE);
        String idSetStr = settings.getString(prefFeatureOnlineIds, null);
        JSONObject config = featureOnlineBuilder.getConfFromLocal(context);
        // 保存在线Feature到类变量中
        featureOnlineBuilder.initOnlineFeatures(idSetStr, config);

        // 离线配置
        boolean loadedLocal = featureDefaultBuilder.loadLocalConfig(context);
        // The bundled asset is read only when the external-storage file was absent or failed to
        // parse.
        if (!loadedLocal)
            featureDefaultBuilder.load(context);
    }

    @Override
    public void saveConfig(Context context, JSONObject configJson) {
        // The raw config is saved before it is applied, with a null id string so the ids come from
        // the JSON.
        featureOnlineBuilder.saveConfToLocal(context, configJson.toString());
        featureOnlineBuilder.initOnlineFeatures(null, configJson);
    }



    public void turnOffAllFeatures(Context context) {
        featureOnlineBuilder.clearOnlineFeatures();
        // Clears memory and overwrites the local copy, so the next init cannot restore the old
        // online features.
        featureOnlineBuilder.saveConfToLocal(context, "{\"list\": \"\"} ");
    }

    @Override
    public int getNetConfig() {
         return 0;
    }

    @Override
    public boolean isSend(Context context) {
        return true;
    }

}
