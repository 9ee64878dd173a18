package com.bralerix.datacollect.sdk.object;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON records sent to the collection server, each on one line.
 */
public class Creator {

    private static JSONObject common() throws JSONException {
        JSONObject record = new JSONObject();
        record.put("app_key", AgentData.APP_KEY);
        record.put("uid", AgentData.getDeviceUid());
        record.put("app_version", AgentData.getAppVersion());
        record.put("time", System.currentTimeMillis());
        return record;
    }

    /**
     * An error record: the stack trace text, its dump key and how many times it happened.
     */
    public static String error(Context context, String stack, String dumpKey, String count) {
        try {
            JSONObject record = common();
            record.put("stack", stack);
            record.put("dump_key", dumpKey);
            record.put("count", count);
            return record.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * An event record; the bundle's entries become the "extra" object.
     */
    @SuppressWarnings("deprecation")
    public static String privateEvent(Context context, String oid, String layout, String item,
                                      String operate, Bundle bundle) {
        try {
            JSONObject record = common();
            record.put("oid", oid);
            record.put("layout", layout);
            record.put("item", item);
            record.put("operate", operate);
            JSONObject extra = new JSONObject();
            for (String key : bundle.keySet()) {
                extra.put(key, bundle.get(key));
            }
            record.put("extra", extra);
            return record.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
