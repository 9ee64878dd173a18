/*
 * Holds the data switch and config id on one shared instance, restored from "META_INFO" in init
 * and replaced from server JSON in saveConfig. It also manages the daily quota window. checkday,
 * run on every isSend call, restarts the day and clears the day's totals and overflow flags once
 * the stored start time is older than AgentData.dayTime.
 */
package com.bralerix.datacollect.sdk.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.bralerix.datacollect.sdk.common.CommonUtil;
import com.bralerix.datacollect.sdk.object.AgentData;

import org.json.JSONException;
import org.json.JSONObject;

public class DataConfig implements Config {


    public static void checkday(Context context) {

        // Once the elapsed time exceeds dayTime, the new start is the current time rather than the
        // old start plus dayTime. Each window therefore begins at the first check after the
        // previous one expires.
        if (System.currentTimeMillis() - AgentData.getDaydatastarttime() > AgentData.dayTime) {

            CommonUtil.saveLong(context, System.currentTimeMillis(), "DAY_DATA_START");
            CommonUtil.saveInt(context, 0, "DAY_DATA_TOTAL");
            CommonUtil.saveInt(context, 0, "DAY_WORD_DATA_TOTAL");
            CommonUtil.saveInt(context, 0, "DAY_EVENT_DATA_TOTAL");
            CommonUtil.saveBoolean(context, false, "DAY_EVENT_OVER_FLOW");
            CommonUtil.saveBoolean(context, false, "DAY_WORD_OVER_FLOW");
        }

    }

    public static DataConfig data = new DataConfig();

    public static DataConfig getInstance() {
        return data;
    }


    public boolean dataSwitch = true;

    @Override
    public int getNetConfig() {
        return 0;
    }

    public int dataConfigId = 0;

    @Override
    public void init(Context context) {
        SharedPreferences config = context.getSharedPreferences("META_INFO", context.MODE_PRIVATE);
        dataSwitch = config.getBoolean("data_switch", dataSwitch);
        dataConfigId = config.getInt("data_config_id", dataConfigId);
    }


    @Override
    public boolean isSend(Context context) {


        // Called before returning the switch, so the day totals are reset even when sending is
        // disabled.
        checkday(context);


        return dataSwitch;
    }

    @Override
    public void saveConfig(Context context, JSONObject content) {

        SharedPreferences config = context.getSharedPreferences("META_INFO", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = config.edit();
        try {
            // If "conf_id" is missing, the switch has already been put and is still applied, while
            // the id keeps its old value.
            dataSwitch = content.getInt("switch") == 1;
            editor.putBoolean("data_switch", dataSwitch);
            dataConfigId = content.getInt("conf_id");
            editor.putInt("data_config_id", dataConfigId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        editor.apply();

    }
}
