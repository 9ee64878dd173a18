/*
 * Holds the error-reporting settings, an on/off switch and an environment object whose "net" entry
 * getNetConfig returns. init restores both from the "META_INFO" shared preferences, saveConfig
 * parses a server JSON into the fields and writes them back, and isSend reports the switch. A
 * shared static instance exists, and getNetConfig reads "net" from that instance rather than from
 * the receiver.
 */
package com.bralerix.datacollect.sdk.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.bralerix.datacollect.sdk.common.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorConfig implements Config{
    public static ErrorConfig error = new ErrorConfig();

    public static ErrorConfig getInstance() {
        return error;
    }

    public boolean error_switch = true;
    /**
     * Starts as {"net":0}, so getNetConfig returns 0 before init or saveConfig has run.
     */
    public JSONObject error_env = new JSONObject();

    public ErrorConfig() {
        try {
            this.error_env.put("net", 0);
        } catch (JSONException e) {}
    }

    public int getNetConfig() {
        try {
            if (this.error_env == null) {
                return 0;
            } else {
                return ErrorConfig.getInstance().error_env.getInt("net");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public void init(Context context) {
        SharedPreferences settings = context.getSharedPreferences("META_INFO", Context.MODE_PRIVATE);
        // A stored value wins; the in-memory switch, true at first, is only the fallback when
        // nothing has been saved yet.
        error_switch = settings.getBoolean("error_switch", error_switch);
        // When the switch is off, error_env keeps whatever it held and the saved net value is not
        // read.
        if(!error_switch)
            return;
        try {
       		int error_env_net = settings.getInt("error_env_net", 0);
       		this.error_env = new JSONObject().put("net", error_env_net);
        } catch (JSONException e){
            if(CommonUtil.verbose())
                CommonUtil.printErrorLog("FATAL EXCEPIOTN ErrorConfig", e.getMessage());
            return;
        }
    }

    public boolean isSend(Context context) {
        return error_switch;
    }

    public void saveConfig(Context context, JSONObject configJson) {
        SharedPreferences settings = context.getSharedPreferences("META_INFO", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        try {
            // Only the integer 1 enables; any other number disables. A missing "switch" throws
            // before anything is put, so the final apply commits nothing new.
            error_switch = configJson.getInt("switch") == 1;
            editor.putBoolean("error_switch", error_switch);
            if(!error_switch) {
                editor.apply();
                return;
            }
            // If "env" exists but lacks an integer "net", error_env is already replaced while the
            // net preference is not written; the switch is still committed by the final apply.
            error_env = configJson.getJSONObject("env");
            editor.putInt("error_env_net", error_env.getInt("net"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        editor.apply();
    }
}
