/*
 * Keeps the ad switch, the listen-apps flag and an environment object whose "net" integer
 * getNetConfig returns, all on one shared instance. init reads them back from the "META_INFO"
 * preferences. saveConfig takes them from a server JSON object and writes the switch, flag and net
 * value there. While the switch is off, neither path touches the environment object.
 */
package com.bralerix.datacollect.sdk.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.bralerix.datacollect.sdk.common.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AdConfig implements Config {

    public static AdConfig ad = new AdConfig();

    /**
     * Starts the environment as {"net": 0} so getNetConfig yields 0 before init or saveConfig
     * replaces it.
     */
    public AdConfig() {
        ad_env = new JSONObject();
        try {
            ad_env.put("net", 0);
        } catch (JSONException e) {
        }
    }

    public static AdConfig getInstance() {
        return ad;
    }

    public boolean ad_switch = true;
    public boolean ad_listen_apps = true;

    public JSONObject ad_env;

    /**
     * Falls back to 0 when the environment is null or its "net" entry is missing or not an
     * integer.
     */
    public int getNetConfig() {
        try {
            if (ad_env == null) {
                return 0;
            }
            return ad_env.getInt("net");
        } catch (JSONException e) {
            e.printStackTrace();
            return 0;
        }
    }


    public void init(Context context) {
        SharedPreferences config = context.getSharedPreferences("META_INFO", context.MODE_PRIVATE);
        ad_switch = config.getBoolean("ad_switch", ad_switch);
        ad_listen_apps = config.getBoolean("ad_listen_apps", ad_listen_apps);
        if (ad_switch == false) return;
        try {
            // Rebuilds the environment from the stored net value alone, defaulting to 0. Other
            // keys sent under "env" are not persisted.
            int net = config.getInt("ad_env_net", 0);
            ad_env = new JSONObject().put("net", net);
        } catch (JSONException fatal) {
            if (CommonUtil.verbose()) {
                CommonUtil.printErrorLog("FATAL EXCEPIOTN AdConfig", fatal.getMessage());
            }
        }

    }


    public boolean isSend(Context context) {
        return ad_switch;
    }

    public void saveConfig(Context context, JSONObject content) {
        SharedPreferences config = context.getSharedPreferences("META_INFO", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = config.edit();
        try {
            ad_switch = content.getInt("switch") == 1;
            editor.putBoolean("ad_switch", ad_switch);

            // Read before the switch check, so the listen-apps flag is stored even when ads are
            // off. If "listen_apps" is missing, only the already-put switch is applied.
            ad_listen_apps = content.getInt("listen_apps") == 1;
            editor.putBoolean("ad_listen_apps", ad_listen_apps);

            if (ad_switch == false) {
                editor.apply();
                return;
            }
            // The environment object is kept exactly as sent. If it lacks "net", the field is
            // already replaced while the stored net value stays unchanged.
            ad_env = content.getJSONObject("env");
            editor.putInt("ad_env_net", ad_env.getInt("net"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        editor.apply();
    }


}
