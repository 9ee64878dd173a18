/*
 * Keeps the settings for client metadata reporting: an on/off switch, the reporting interval in
 * milliseconds and an env object with a network setting. init loads these from the META_INFO
 * shared preferences. saveConfig reads them from a server settings object, updates
 * ClientMetaDataCreator's interval and writes them back. The getters read the in-memory values,
 * and one shared instance is exposed through getInstance.
 */
package com.bralerix.datacollect.sdk.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.bralerix.datacollect.sdk.common.CommonUtil;
import com.bralerix.datacollect.sdk.object.ClientMetaDataCreator;

import org.json.JSONException;
import org.json.JSONObject;

public class MetaConfig implements Config{
    public static MetaConfig meta = new MetaConfig();

    public static MetaConfig getInstance() {
        return meta;
    }

    public boolean meta_switch = true;
    /**
     * The default is 12 hours: 12 × 60 × 60 × 1000 = 43,200,000 ms.
     */
    public int meta_interval = 12 * 60 * 60 * 1000;
    public JSONObject meta_env = new JSONObject();

    public MetaConfig() {
        try {
            meta_env.put("net", 0);
        } catch (JSONException e) {
        }
    }

    @Override
    public void init(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("META_INFO", Context.MODE_PRIVATE);

        meta_switch = sharedPreferences.getBoolean("meta_switch", meta_switch);
        meta_interval = sharedPreferences.getInt("meta_interval", meta_interval);

        try {
           int netConfig = sharedPreferences.getInt("meta_env_net", 0);
           // meta_env is rebuilt holding only net, which is 0 when nothing was saved.
           meta_env = new JSONObject().put("net", netConfig);
        } catch (JSONException e) {
            if(CommonUtil.verbose()){
                CommonUtil.printErrorLog("FATAL EXCEPTION MetaConfig", e.getMessage());
            }
        }
    }

    @Override
    public boolean isSend(Context context){
        return meta_switch;
    }

    @Override
    public int getNetConfig(){

        try {
            // Returns 0 when there is no env object or its net field isn't an int.
            return meta_env == null ?  0 : MetaConfig.getInstance().meta_env.getInt("net");
        } catch (JSONException e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public void saveConfig(Context context, JSONObject settingConfig){
        SharedPreferences.Editor editor = context.getSharedPreferences("META_INFO", Context.MODE_PRIVATE).edit();
        try {
            meta_switch = settingConfig.getInt("switch") == 1;
            editor.putBoolean("meta_switch", meta_switch);

            // When switch isn't 1, only the switch is saved; interval and env keep their previous
            // values.
            if(!meta_switch){
                editor.apply();
                return;
            }

            // The interval arrives in seconds, so 3600 becomes 3,600,000 ms.
            meta_interval = settingConfig.getInt("interval") * 1000;
            ClientMetaDataCreator.updateInterval(meta_interval);
            editor.putInt("meta_interval", meta_interval);

            meta_env = settingConfig.getJSONObject("env");
            editor.putInt("meta_env_net", meta_env.getInt("net"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This runs even after a JSONException, so any fields read before the failure are kept
        // both in memory and in preferences.
        editor.apply();
    }
}
