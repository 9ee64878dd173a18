package com.bralerix.datacollect.sdk.config;

import android.content.Context;

import org.json.JSONObject;

/**
 * One section of the server's config: saveConfig keeps what the server sent, init restores it.
 */
public interface Config {

    void init(Context context);

    boolean isSend(Context context);

    int getNetConfig();

    void saveConfig(Context context, JSONObject content);
}
