/*
 * Holds the event-reporting settings: switch, upload interval, line count, daily size cap, net
 * setting, two OID sets and per-OID sampling ratios. saveConfig takes a server JSON, updates the
 * fields and persists them in the "META_INFO" shared preferences, storing the sets as comma-joined
 * strings and the ratios as "oid:ratio" pairs; init reads them back in that same format. When no
 * usable ratios are stored, init falls back to the bundled properties asset, skipping its
 * "featuredef." keys, which FeatureDefaultBuilder reads instead. isSend combines the switch with
 * the day's event data total from AgentData.
 */
package com.bralerix.datacollect.sdk.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.bralerix.datacollect.sdk.common.CommonUtil;
import com.bralerix.datacollect.sdk.object.AgentData;
import com.bralerix.datacollect.util.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventConfig implements Config{
    public static EventConfig event = new EventConfig();

    public static EventConfig getInstance() {
        return event;
    }

    /**
     * 存在SharePreference中的时间戳
     */
    public final static String SP_LAST_POST_TIME = "sp_last_event_post_time";

    /**
     * The same asset serves both sampling ratios and the offline feature definitions
     * FeatureDefaultBuilder loads.
     */
    public static final String EVENT_SAMPLING_FILE = "koala_event_sampling.properties";
    /**
     * Key inside that properties file whose value loadEventSampling stores in
     * properties_versionCode.
     */
    public static final String EVENT_SAMPLING_FILE_VERSIONCODE = "version_code";

    public boolean event_switch = true;
    /**
     * Milliseconds; saveConfig multiplies the server's seconds by 1000, so 21600 becomes 21600000.
     */
    public int event_interval = 21600000;//6h
    public int event_lines = 200;//初始条数
    /**
     * isSend stops sending once AgentData.getDayeventdatatotal() reaches this value.
     */
    public int event_size_threshold = 204800;//200k
    public String properties_versionCode = null;//properties文件里读取的版本信息

    public JSONObject event_env = new JSONObject();
    public Set<String> event_oid_in = new HashSet<String>();
    public Set<String> event_oid_out = new HashSet<String>();
    /**
     * OID to integer ratio, filled from "oid:ratio" pairs.
     */
    public Map<String, Integer> event_oid_sampling = new HashMap<String, Integer>();

    public EventConfig() {
        try {
            this.event_env.put("net", 1);
        } catch (JSONException e) {}
    }

    public int getNetConfig() {
        try {
            if (this.event_env == null) {
                return 0;
            } else {
                return EventConfig.getInstance().event_env.getInt("net");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A missing or non-integer "net" yields 1, the constructor default, while a null env
            // yields 0.
            return 1;
        }
    }

    public void init(Context context) {
        SharedPreferences settings = context.getSharedPreferences("META_INFO", Context.MODE_PRIVATE);
        // When stored off, every other field keeps its current value and the sampling fallback is
        // not loaded.
        event_switch = settings.getBoolean("event_switch", event_switch);
        if(!event_switch)
            return;
        this.event_interval = settings.getInt("event_interval", this.event_interval);
        this.event_lines = settings.getInt("event_lines", this.event_lines);
        try {
            int event_env_net;
            try {
                // Default 1 matches the constructor, so a fresh install keeps {"net":1}.
                event_env_net = settings.getInt("event_env_net", 1);
                this.event_env = new JSONObject().put("net", event_env_net);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            this.event_size_threshold = settings.getInt("event_size_threshold", this.event_size_threshold);

            String in = settings.getString("event_oid_in", "");
            in = in.trim();
            // Only the whole string is trimmed; an empty stored string splits into one empty
            // element, which the check below drops, leaving an empty set.
            String[] ins = in.split(",");
            this.event_oid_in = new HashSet<String>();
            for (String oid : ins) {
                if (!oid.equals("")) {
                    this.event_oid_in.add(oid);
                }
            }

            String out = settings.getString("event_oid_out", "");
            out = out.trim();
            String[] outs = out.split(",");
            this.event_oid_out = new HashSet<String>();
            for (String oid : outs) {
                if (!oid.equals("")) {
                    this.event_oid_out.add(oid);
                }
            }

            String oid_sampling = settings.getString("event_oid_sampling", "");
            oid_sampling = oid_sampling.trim();
            // Each element must split into exactly two parts around ':'; "a:5" maps a to 5, while
            // "a" or "a:b:c" are skipped and "a:x" is dropped through NumberFormatException.
            String[] oid_samplings = oid_sampling.split(",");
            this.event_oid_sampling = new HashMap<String, Integer>();
            String[] parts;
            for (String oid : oid_samplings) {
                parts = oid.split(":");
                if(parts.length == 2) {
                    try {
                        this.event_oid_sampling.put(parts[0], Integer.parseInt(parts[1]));
                    } catch (NumberFormatException nfe) {}
                }
            }
            // The asset is read only when preferences gave no valid pair; any exception from it
            // goes to the outer catch, leaving the empty map created above.
            if(this.event_oid_sampling.isEmpty()) {
                this.event_oid_sampling = this.loadEventSampling(context);
            }
        } catch (Exception e) {
            if(CommonUtil.verbose())
                CommonUtil.printErrorLog("FATAL EXCEPIOTN EventConfig", e.getMessage());
        }
    }

    public boolean isSend(Context context) {
        // Both must hold: the switch is on and today's total is still below event_size_threshold.
        return event_switch && AgentData.getDayeventdatatotal() < this.event_size_threshold;
    }

    public void saveConfig(Context context, JSONObject configJson) {
        SharedPreferences settings = context.getSharedPreferences("META_INFO", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        JSONArray ja;
        // Steps run in order and any missing or mistyped key throws into the catch at the end, so
        // fields and preferences set before it stay and are committed by the final apply, while
        // later ones keep their old values.
        try {
            event_switch = configJson.getInt("switch") == 1;
            editor.putBoolean("event_switch", event_switch);
            if(!event_switch) {
                editor.apply();
                return;
            }

            this.event_interval = configJson.getInt("interval") * 1000;
            editor.putInt("event_interval", this.event_interval);

            this.event_lines = configJson.getInt("lines");
            editor.putInt("event_lines", this.event_lines);

            // The env object is replaced before its "net" is read, so a missing "net" leaves a new
            // env without a stored net.
            this.event_env = configJson.getJSONObject("env");
            editor.putInt("event_env_net", this.event_env.getInt("net"));

            this.event_size_threshold = configJson.getInt("size_threshold");
            editor.putInt("event_size_threshold", event_size_threshold);

            // A missing "oid_in" counts as an empty list, which clears the set and stores an empty
            // string.
            if (!configJson.has("oid_in")) {
                ja = new JSONArray();
            } else {
                ja = configJson.getJSONArray("oid_in");
            }
            this.event_oid_in = new HashSet<String>();
            int size = ja.length();
            for (int i = 0; i < size; i++) {
                // Blank entries are skipped, but kept entries are stored untrimmed.
                if (!ja.getString(i).trim().equals("")) {
                    this.event_oid_in.add(ja.getString(i));
                }
            }
            // Joins in HashSet iteration order, e.g. {a,b} becomes "a,b" or "b,a", matching the
            // comma split in init.
            String joinedOids = "";
            boolean joinedAny = false;
            for (String oid : this.event_oid_in) {
                if (!joinedAny) {
                    joinedAny = true;
                    joinedOids += oid;
                } else {
                    joinedOids = joinedOids + "," + oid;
                }
            }
            editor.putString("event_oid_in", joinedOids);

            if (!configJson.has("oid_out")) {
                ja = new JSONArray();
            } else {
                ja = configJson.getJSONArray("oid_out");
            }
            this.event_oid_out = new HashSet<String>();
            size = ja.length();

            for (int i = 0; i < size; i++) {
                if (!ja.getString(i).trim().equals("")) {
                    this.event_oid_out.add(ja.getString(i));
                }
            }
            joinedOids = "";
            joinedAny = false;
            for (String oid : this.event_oid_out) {
                if (!joinedAny) {
                    joinedAny = true;
                    joinedOids += oid;
                } else {
                    joinedOids = joinedOids + "," + oid;
                }
            }
            editor.putString("event_oid_out", joinedOids);

            if (!configJson.has("oid_sampling")) {
                ja = new JSONArray();
            } else {
                ja = configJson.getJSONArray("oid_sampling");
            }
            // An empty or missing "oid_sampling" leaves the current map and its stored string
            // untouched, unlike the OID sets.
            if (ja.length() > 0) {

                this.event_oid_sampling = new HashMap<String, Integer>();
                size = ja.length();
                String joinedSampling = "";
                for (int i = 0; i < size; i++) {
                    if (!ja.getString(i).trim().equals("")) {
                        String oid = ja.getString(i);
                        String[] parts = oid.split(":");
                        if (parts.length == 2) {
                            try {
                                int ratio = Integer.parseInt(parts[1]);
                                this.event_oid_sampling.put(parts[0], ratio);
                                if (CommonUtil.verbose())
                                    CommonUtil.printLog("ratio event", parts[0] + ":" + parts[1]);
                                // Only pairs that parse are kept, each followed by a comma;
                                // ["a:5","b:x"] gives the map {a=5} and the string "a:5,".
                                joinedSampling += ja.getString(i) + ",";
                            } catch (NumberFormatException nfe) {
                            }
                        }
                    }
                }
                // Strips the trailing comma; if no pair parsed, the map is empty in memory but the
                // old stored string remains, so the next init restores the earlier ratios.
                if (joinedSampling.endsWith(",")) {
                    editor.putString("event_oid_sampling", joinedSampling.substring(0, joinedSampling.length() - 1));
                }
            }
        } catch (Exception e) {

        }
        editor.apply();
    }

    /**
     * 访问数据
     * @param context
     * @return
     */
    private Map<String, Integer> loadEventSampling(Context context) throws IOException {
        // Throws IOException when the asset cannot be opened; the stream is closed in the finally
        // block either way.
        Map<String, Integer> eventSampling = new HashMap<String, Integer>();

        InputStream in = null;

        Properties properties = new Properties();
        try {
            in = context.getAssets().open(EVENT_SAMPLING_FILE);
            properties.load(in);
        }finally {
            IOUtils.closeSafely(in);
        }

        // A missing version_code key makes get return null and toString throw, which init's catch
        // absorbs.
        this.properties_versionCode = properties.get(EVENT_SAMPLING_FILE_VERSIONCODE).toString();

        for (Map.Entry<Object, Object> entry : properties.entrySet()) {
            // Only keys with the "featuredef." prefix are skipped, so every other entry,
            // version_code included, must hold an integer or Integer.valueOf throws and init keeps
            // an empty map.
            if (entry.getKey().toString().startsWith(FeatureDefaultBuilder.FEATURE_DEF_REQ_PREFIX)) {
                continue;
            }
            eventSampling.put(entry.getKey().toString(), Integer.valueOf(entry.getValue().toString()));
            if (CommonUtil.verbose())
                CommonUtil.printLog("eventSampling.", "event: " + entry.getKey().toString() +" value: " +  entry.getValue().toString());
        }
        if(CommonUtil.verbose())
            CommonUtil.printLog("eventSampling init succeed.", "version Code: " + this.properties_versionCode);
        return eventSampling;
    }

}
