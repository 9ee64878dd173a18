/*
 * Shared constants: timer intervals in milliseconds, with failed files retried every hour and
 * config fetched every four hours, and the key names of the config sections and of the word
 * content fields.
 */
package com.bralerix.datacollect.sdk.config;

public class ConfigConstants {

    // 定时器
    public static long TRY_RESEND_FAILFILES_INTERVAL = 60 * 60 * 1000;
    public static long GET_CONFIG_INTERVAL = 240 * 60 * 1000; // 240 min : 4 hour

    /**
     * 配置字段
     */
    public static String config_id = "config_id";
    public static String meta = "meta";
    public static String core = "core";
    public static String abtest = "ab";
    public static String ad = "ad";
    public static String error = "error";
    public static String event = "event";
    public static String feature = "feature";
    public static String word = "word";
    public static String data = "data";
    /**
     * Same text as the "word" section key, used for the field inside word content.
     */
    public static String word_content_word = "word";
    public static String word_content_trace = "trace";

}
