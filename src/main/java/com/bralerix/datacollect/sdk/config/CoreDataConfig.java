/*
 * Controls the core statistics switch, upload interval and net setting, kept in the "CORE_INFO"
 * preferences, and counts six kinds of core events. Popup, push, notification and main-app
 * entrance counts are incremented directly in storage on each call. Emoji clicks and key strokes
 * accumulate in memory until flushEmojiAndKeyClick adds them to storage. flushCoreCount then reads
 * all six stored counts into a Bundle and zeroes them, so in-memory counts not flushed first wait
 * for the next round. The stored context comes from init, or from the first storage-based count.
 */
package com.bralerix.datacollect.sdk.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.bralerix.datacollect.sdk.common.CommonUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONException;
import org.json.JSONObject;

public class CoreDataConfig implements Config {

    public static CoreDataConfig sInstance = new CoreDataConfig();

    public static CoreDataConfig getInstance() {
        return sInstance;
    }

    public Context mContext;
    public boolean core_switch = true;
    /**
     * Twelve hours in milliseconds by default. saveConfig replaces it with the server's seconds
     * times 1000, computed as int before widening, so 43200 seconds gives 43,200,000 ms.
     */
    public long core_interval = 12 * 60 * 60 * 1000;

    public JSONObject core_env;

    /**
     * Emoji clicks and key strokes not yet written to storage. flushEmojiAndKeyClick moves them
     * there and resets both to 0.
     */
    public int mCoreDataCountEmojiClick = 0;
    public int mCoreDataCountKeyStroke = 0;

    public static final String SP_LAST_CORE_DATA_RECORD_TIME = "sp_last_coredata_record_time";
    public static final String SP_LAST_CORE_DATA_POST_TIME = "sp_last_coredata_post_time";

    // 数据字段
    public static final String CORE_DATA_ITEM = "stat";
    public static final String CORE_DATA_LAYOUT = "system";
    public static final String CORE_DATA_OPERATE = "item";

    // KEY
    public static final String KEYBOARD_POPUP = "core_count_keyboard_popup";
    public static final String EMOJI_CLICK = "core_count_emoji_click";
    public static final String KEY_STROKE = "core_count_key_stroke";
    public static final String PUSH_RECEIVE = "core_count_push_receive";
    public static final String NOTIFICATION_CLICK = "core_count_notification_click";
    public static final String MAINAPP_ENTRANCE = "core_count_mainapp_entrance";

    /**
     * flushCoreCount and clearData walk this array, so a key must be listed here to be reported
     * and reset.
     */
    public static final String[] CORE_DATA_KEYS = {KEYBOARD_POPUP, EMOJI_CLICK, KEY_STROKE, PUSH_RECEIVE, NOTIFICATION_CLICK, MAINAPP_ENTRANCE};

    @Override
    public int getNetConfig() {
        try {
            if (core_env == null) {
                return 0;
            }
            // Reads through the shared instance after checking this object's field. The two are
            // the same object when callers use getInstance.
            return getInstance().core_env.getInt("net");
        } catch (JSONException e) {
            e.printStackTrace();
            return 0;
        }
    }


    @Override
    public void init(Context context) {
        this.mContext = context;
        SharedPreferences config = context.getSharedPreferences("CORE_INFO", context.MODE_PRIVATE);
        core_switch = config.getBoolean("core_switch", core_switch);
        core_interval = config.getLong("core_interval", core_interval);
        try {
            // The net value defaults to 0 and is loaded even when the switch is off.
            int net = config.getInt("core_env_net", 0);
            core_env = new JSONObject().put("net", net);
        } catch (JSONException fatal) {
            if (CommonUtil.verbose()) {
                CommonUtil.printErrorLog("FATAL EXCEPTION Core Config", fatal.getMessage());
            }
        }
    }

    @Override
    public boolean isSend(Context context) {
        return core_switch;
    }


    /**
     * 保存配置文件，若配置文件有开关，也在此保存，作为缓存
     *
     * @param context the context
     * @param content json形式的配置文件
     */
    @Override
    public void saveConfig(Context context, JSONObject content) {
        SharedPreferences config = context.getSharedPreferences("CORE_INFO", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = config.edit();
        try {
            core_switch = content.getInt("switch") == 1;
            editor.putBoolean("core_switch", core_switch);

            if (core_switch == false) { // 如果开关关闭了，就不需要再存其他的东西
                editor.apply();
                return;
            }
            core_interval = content.getInt("interval") * 1000;
            editor.putLong("core_interval", core_interval);

            core_env = content.getJSONObject("env");
            editor.putInt("core_env_net", core_env.getInt("net"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        editor.apply();
    }


    /**
     * Zeroes every stored count, including the emoji and key stroke totals. Counts still held in
     * memory are left as they are.
     */
    public void clearData() {
        for (int i = 0; i < CORE_DATA_KEYS.length; i++) {
            CommonUtil.saveInt(mContext, 0, CORE_DATA_KEYS[i]);
        }
    }

    /**
     * Keys not in the list fall through the switch and are ignored. For example, three keyboard
     * popups raise the stored count from 0 to 3, while emoji clicks only raise the in-memory
     * field.
     */
    public void coreCount(Context context, @CoreDataKey String key) {
        switch (key) {
            case KEYBOARD_POPUP:
            case PUSH_RECEIVE:
            case NOTIFICATION_CLICK:
            case MAINAPP_ENTRANCE:
                if (mContext == null) {
                    mContext = context;
                }
                int count = CommonUtil.getInt(mContext, 0, key);
                count += 1;
                CommonUtil.saveInt(mContext, count, key);
                break;
            case EMOJI_CLICK:
                mCoreDataCountEmojiClick++;
                break;
            case KEY_STROKE:
                mCoreDataCountKeyStroke++;
                break;
        }
    }

    public Bundle flushCoreCount() {
        Bundle bundle = new Bundle();
        for (int i = 0; i < CORE_DATA_KEYS.length; i++) {
            // Counts go into the Bundle as strings, for example "3", and are cleared right after
            // being read.
            bundle.putString(CORE_DATA_KEYS[i], String.valueOf(CommonUtil.getInt(mContext, 0, CORE_DATA_KEYS[i])));
        }
        clearData();
        return bundle;
    }

    public void flushEmojiAndKeyClick() {
        // A stored 5 plus 2 pending saves 7, and the pending count resets to 0.
        int emojiClick = CommonUtil.getInt(mContext, 0, EMOJI_CLICK);
        emojiClick += mCoreDataCountEmojiClick;
        CommonUtil.saveInt(mContext, emojiClick, EMOJI_CLICK);
        mCoreDataCountEmojiClick = 0;

        int keyStroke = CommonUtil.getInt(mContext, 0, KEY_STROKE);
        keyStroke += mCoreDataCountKeyStroke;
        mCoreDataCountKeyStroke = 0;
        CommonUtil.saveInt(mContext, keyStroke, KEY_STROKE);
    }


    /**
     * Source-retention marker for coreCount's key parameter. It lists no allowed values, so
     * nothing is checked at compile time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CoreDataKey {

    }

}
