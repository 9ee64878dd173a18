/*
 * Holds feature switches delivered as online JSON shaped like the example below. It keeps a map
 * from feature id to value and a reverse map from event name to the ids of features that list that
 * event. initOnlineFeatures builds both maps in temporaries and assigns them at the end, and the
 * query methods read whichever maps are current. saveConfToLocal and getConfFromLocal keep and
 * reload the raw configuration text in a local backup file.
 */
package com.bralerix.datacollect.sdk.config;

import android.content.Context;

import com.bralerix.datacollect.sdk.common.CommonUtil;
import com.bralerix.datacollect.util.FileUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*=================== example ==========


{
				"list":"ai_drawing,sticker_save",
				"ai_drawing": {
					"value": "on",
					"events": ["key"]
				},
				"sticker_save": {
					"value": "on",
					"events": ["share", "key"]
				}

}
================= example ==========*/

public class FeatureOnlineBuilder implements FeatureBuilder {

    /**
     * Maps feature id to value. isFeatureOpen tests only whether a key is present, so an entry
     * with an empty value still counts as open.
     */
    public Map<String ,String > onlineFeatures = null;
    public String FEATURE_LOCAL_BAK_FILE = "feature.bak";
    /**
     * Maps each event name to the ids of features that list it in their events array.
     */
    public Map<String , Set<String>> eventsOfOnlineFeatures = null;

    //在线配置示例中的关键字
    public String listKeyJson = "list";
    public String valueKeyJson = "value";
    public String eventsKeyJson = "events";

    public FeatureOnlineBuilder() {
        onlineFeatures = new HashMap<>();
        eventsOfOnlineFeatures = new HashMap<>();
    }

    public void clearOnlineFeatures() {
        onlineFeatures = new HashMap<>();
        eventsOfOnlineFeatures = new HashMap<>();
    }

    @Override
    public Set<String> getAllFeatures() {
        return onlineFeatures.keySet();
    }

    /**
     * Returns null when nothing has been saved or the saved text isn't a valid JSON object.
     */
    public JSONObject getConfFromLocal(Context context) {
        String config = FileUtil.getObject(context, FEATURE_LOCAL_BAK_FILE, String.class);
        JSONObject res = null;
        if (config != null) {
            try {
                res = new JSONObject(config);
            } catch (JSONException ignored) {
            }
        }
        return res;
    }

    @Override
    public String getFeatureValue(String feature) {
        return onlineFeatures.get(feature);
    }

    @Override
    public Set<String> getFeaturesOfEvent(String event) {
        // Returns null for an event that no feature lists, otherwise a set of "id:value" entries.
        // With the example config, "share" yields {"sticker_save:on"}.
        Set<String> res = null;
        Set<String> featureList = eventsOfOnlineFeatures.get(event);
        if (featureList == null) {
            return null;
        }
        res = new HashSet<String>();
        for (String feature_id : featureList) {
            String feature_value = onlineFeatures.get(feature_id);
            if (feature_value != null) {
                res.add(feature_id + ":" + feature_value);
            }
        }
        return res;
    }

    public void initOnlineFeatures(String featureList, JSONObject jsonObject) {
        if (CommonUtil.verbose()) {
            CommonUtil.printLog("initOnlineFeatures", "featureListOld: " + featureList);
            CommonUtil.printLog("initOnlineFeatures", "jsonObject: " + jsonObject);
        }
        Map<String, String> onlineFeaturesTemp = new HashMap<>();
        Map<String, Set<String>> eventsOfOnlineFeaturesTemp = new HashMap<>();
        try {
            //先放入旧的功能列表，值为空

            if (featureList != null) {
                String[] features = featureList.split(",");
                for (String f : features) {
                    onlineFeaturesTemp.put(f, "");
                }
            }

            // Returning here skips the assignment at the end, so the current maps stay in place
            // and the seeded names are dropped.
            if (jsonObject == null) {
                return;
            }

            // The list entry holds a string, and getJSONObject would throw on it, so it is removed
            // first; this also changes the caller's object.
            jsonObject.remove(listKeyJson);

            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // A key whose value isn't an object throws and ends the loop, and the catch below
                // still lets the maps built so far be assigned.
                JSONObject featureJson = jsonObject.getJSONObject(key);
                if (featureJson != null) {
                    // The value is stored as text, or "" when absent, and replaces any seeded
                    // entry of the same name.
                    onlineFeaturesTemp.put(key, featureJson.has(valueKeyJson) ? featureJson.get(valueKeyJson).toString() : "");
                    if (featureJson.has(eventsKeyJson)) {
                        JSONArray events = featureJson.getJSONArray(eventsKeyJson);
                        for (int i = 0; i < events.length(); ++i) {
                            String eventKey = events.get(i).toString();
                            if (!eventsOfOnlineFeaturesTemp.containsKey(eventKey)) {
                                eventsOfOnlineFeaturesTemp.put(eventKey, new HashSet<>());
                            }
                            eventsOfOnlineFeaturesTemp.get(eventKey).add(key);
                        }
                    }
                }
            }
        } catch (JSONException ignored) {
        }
        // Both maps are replaced only after parsing finishes, so the previous configuration stays
        // in effect while the new one is built.
        onlineFeatures = onlineFeaturesTemp;
        eventsOfOnlineFeatures = eventsOfOnlineFeaturesTemp;
    }

    @Override
    public boolean isFeatureOpen(String feature) {
        return onlineFeatures.containsKey(feature);
    }

    public void saveConfToLocal(Context context, String config) {
        FileUtil.saveObject(context, FEATURE_LOCAL_BAK_FILE, config);
    }
}
