/*
 * Holds the A/B test switch and interval on one shared instance. init loads them from the
 * "META_INFO" preferences, and saveConfig sets both the fields and those preferences from a server
 * JSON object. isSend reports only the switch, and the interval is kept in milliseconds.
 */
package com.bralerix.datacollect.sdk.config;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class ABTestConfig implements Config {

    public static ABTestConfig abtest = new ABTestConfig();

    public static ABTestConfig getInstance() {
        return abtest;
    }

    @Override
    public void init(Context context){

        SharedPreferences config = context.getSharedPreferences("META_INFO", context.MODE_PRIVATE);
        ab_switch = config.getBoolean("ab_switch",ab_switch);
        // When the stored switch is off, the interval keeps its six-hour default rather than any
        // persisted value.
        if(ab_switch == false) return;
        ab_interval = config.getInt("ab_interval",ab_interval);
    }



    @Override
    public boolean isSend(Context context) {
        return ab_switch;
    }

    /**
     * 默认设置
     */
    public boolean ab_switch = false;
    public int ab_interval = 6 * 60 * 60 * 1000;

    @Override
    public int getNetConfig() {
        return 0;
    }

    @Override
    public void saveConfig(Context context, JSONObject content) {
        SharedPreferences config = context.getSharedPreferences("META_INFO", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = config.edit();
        try {
            // Any value other than 1 turns the switch off. A missing "switch" key jumps to the
            // catch, and the apply after it commits nothing new.
            ab_switch = content.getInt("switch") == 1;
            editor.putBoolean("ab_switch",ab_switch);
            if(ab_switch == false) {
                editor.apply();
                return;
            }

            // The server sends seconds, so 3600 becomes 3,600,000 ms.
            ab_interval = content.getInt("interval") * 1000;
            editor.putInt("ab_interval",ab_interval);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        editor.apply();
    }
}
