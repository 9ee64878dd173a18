/*
 * Counts words that begin with digits, per package, for devices whose nation is in a fixed country
 * list, or for any device whenever DEBUG logging is on for tag EU. Counts live in the private_info
 * SharedPreferences file as one JSON string per package name, next to an sp_cleared flag that
 * updateCount sets false and clearData sets true. flushPrivateData copies pending entries into a
 * Bundle and clears them, and savePrivateInfoToFile passes that Bundle to Controller as a private
 * event. NullPointerExceptions are caught and sent as error records when data and error sending
 * are both enabled.
 */
package com.bralerix.datacollect.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.kikatech.koala.AnalyticsHelper;
import com.bralerix.datacollect.sdk.common.AgentConstants;
import com.bralerix.datacollect.sdk.common.CommonUtil;
import com.bralerix.datacollect.sdk.common.GenDumpKey;
import com.bralerix.datacollect.sdk.config.DataConfig;
import com.bralerix.datacollect.sdk.config.ErrorConfig;
import com.bralerix.datacollect.sdk.controller.Controller;
import com.bralerix.datacollect.sdk.object.AgentData;
import com.bralerix.datacollect.sdk.object.Creator;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class PrivateInfoUtil {
    public static final String FILTERED_PRIVATE_INFO = "private_info";
    public static final String PRIVATE_ITEM = "stat";
    public static final String PRIVATE_LAYOUT = "private";
    public static final String PRIVATE_OPERATE_TYPE = "operate";

    public static final String TAG = "EU";
    public static final String SP_CLEARED = "sp_cleared";
    public static final String OVERALL_COUNT = "overall_count";
    public static final String FULL_DIGIT = "full_digit";
    public static final String DIGIT_AND_CHARACTER = "digit_and_character";
    public static final String wordLength = "word_length";

    public static boolean isDebuggable() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

	public static boolean isEuPrivateWord(Context context, String packageName, String word) {
        try {
            long startTime = SystemClock.elapsedRealtime();
            String nation = CommonUtil.getNation(context);
            boolean result;
            // With DEBUG logging on for tag EU the nation is not checked, so the digit test
            // applies wherever the device is.
            if (isDebuggable()) {
                // The pattern wants one or more leading digits followed only by non-space
                // characters: 1234 and 12ab match, but ab12 and 12 34 do not.
                result = word.matches("^\\d+\\S*$");
            } else {
                String[] euCountries = new String[]{
                        "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT",
                        "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "GB"
                };
                result = false;
                // Only an exact, case-insensitive match with the nation code runs the pattern; a
                // null or unlisted nation leaves result false.
                for (String country : euCountries) {
                    if (country.equalsIgnoreCase(nation)) {
                        result = word.matches("^\\d+\\S*$");
                        break;
                    }
                }
            }
            long cost = SystemClock.elapsedRealtime() - startTime;
            if (CommonUtil.verbose()) {
                Log.v(TAG, String.format("check if word is private in EU country, cost[%1$sms], result[%2$s]",
                        String.valueOf(cost), result));
            }
            if (result) {
                updateCount(context, packageName, word);
            }
            return result;
        } catch (NullPointerException e) {
            // A NullPointerException, for example a null word reaching the pattern, is reported
            // instead of thrown and the word counts as not private. Debug mode uses postDebugAsync
            // instead of postAsync.
            e.printStackTrace();
            String stackText = AgentData.errorStackToString(e);
            String dumpKey = GenDumpKey.getDumpKey(e);
            if (!DataConfig.getInstance().isSend(context)){
                return false;
            }
            // An empty dump key is replaced with 0 so the error record always carries a key.
            if (TextUtils.isEmpty(dumpKey)) {
                dumpKey = "0";
            }
            if (ErrorConfig.getInstance().isSend(context)) {
                String data = Creator.error(context, stackText, dumpKey, "1");
                if (AgentConstants.debugMode) {
                    Controller.postDebugAsync("error", data, null);
                } else {
                    Controller.postAsync(context, "error", data);
                }
            }
            return false;
        }
	}
	
	/**
	 * Each call adds one to overall_count and one to either full_digit or digit_and_character in
	 * the JSON stored under packageName.
	 */
	public static void updateCount(Context context, String packageName, String word) {
		SharedPreferences preferences = context.getSharedPreferences(FILTERED_PRIVATE_INFO, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		try {
			// Staged in the same edit as the counts, so the next flush sees pending data.
			editor.putBoolean(SP_CLEARED, false);

			String packageData = preferences.getString(packageName, null);
			if (packageData == null) {
				JSONObject counts = new JSONObject();
				counts.put(OVERALL_COUNT, 1);
				// All-digit words such as 4242 count as full_digit; words like 12ab count as
				// digit_and_character.
				if (word.matches("^\\d+$")) {
					counts.put(FULL_DIGIT, 1);
					counts.put(DIGIT_AND_CHARACTER, 0);
				} else {
					counts.put(FULL_DIGIT, 0);
					counts.put(DIGIT_AND_CHARACTER, 1);
				}
				editor.putString(packageName, counts.toString());
				editor.apply();
            } else {
				// getInt throws JSONException when a key is missing or not numeric, which leads to
				// the whole file being cleared below.
				JSONObject json = new JSONObject(packageData);
                int overall = json.getInt(OVERALL_COUNT);
                int digit = json.getInt(FULL_DIGIT);
                int digitCharacter = json.getInt(DIGIT_AND_CHARACTER);
				overall ++;
				if (word.matches("^\\d+$")) {
                    digit ++;
                } else {
                    digitCharacter ++;
                }
				json.put(OVERALL_COUNT, overall);
				json.put(FULL_DIGIT, digit);
				json.put(DIGIT_AND_CHARACTER, digitCharacter);
				editor.putString(packageName, json.toString());
				editor.apply();
			}
		} catch (JSONException e) {
			// A corrupt entry wipes every package's counts, not just this one, because clearData
			// removes all keys but sp_cleared.
			e.printStackTrace();
			clearData(context);
		} catch (NullPointerException e) {
            // Reported as in isEuPrivateWord; the staged edit is never applied.
            String stackText = AgentData.errorStackToString(e);
            String dumpKey = GenDumpKey.getDumpKey(e);
            if (!DataConfig.getInstance().isSend(context)){
                return;
            }
            if (TextUtils.isEmpty(dumpKey)) {
                dumpKey = "0";
            }
            if (ErrorConfig.getInstance().isSend(context)) {
                String data = Creator.error(context, stackText, dumpKey, "1");
                if (AgentConstants.debugMode) {
                    Controller.postDebugAsync("error", data, null);
                } else {
                    Controller.postAsync(context, "error", data);
                }
            }
        }
	}
	
	/**
	 * Returns the pending per-package JSON strings keyed by package name and clears them, or null
	 * when nothing is pending or a NullPointerException occurs.
	 */
	public static Bundle flushPrivateData(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(FILTERED_PRIVATE_INFO, Context.MODE_PRIVATE);
		try {
            // sp_cleared defaults to true, so a file never written reads as having nothing to
            // flush.
            if (preferences.getBoolean(SP_CLEARED, true)) {
			    return null;
		    }

			Bundle bundle = new Bundle();
			Map<String, ?> map = preferences.getAll();
			for (Map.Entry<String, ?> item : map.entrySet()) {
				if (item.getKey().equals(SP_CLEARED)) {
					continue;
				}
				// Each bundle entry is the JSON text stored by updateCount.
				bundle.putString(item.getKey(), item.getValue().toString());
			}
			// Clearing right after copying hands each count out once; if the caller loses the
			// bundle, the counts are gone.
			clearData(context);
            return bundle;
		} catch (NullPointerException e) {
            String stackText = AgentData.errorStackToString(e);
            String dumpKey = GenDumpKey.getDumpKey(e);
            if (!DataConfig.getInstance().isSend(context)){
                return null;
            }
            if (TextUtils.isEmpty(dumpKey)) {
                dumpKey = "0";
            }
            if (ErrorConfig.getInstance().isSend(context)) {
                String data = Creator.error(context, stackText, dumpKey, "1");
                if (AgentConstants.debugMode) {
                    Controller.postDebugAsync("error", data, null);
                } else {
                    Controller.postAsync(context, "error", data);
                }
            }
            return null;
        }
	}
	
	/**
	 * Removes every package entry and sets sp_cleared to true in one apply, keeping the flag key
	 * itself.
	 */
	public static void clearData(Context context) {
		try {
            SharedPreferences preferences = context.getSharedPreferences(FILTERED_PRIVATE_INFO, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            Map<String, ?> map = preferences.getAll();
            for (Map.Entry<String, ?> item : map.entrySet()) {
                if (item.getKey().equals(SP_CLEARED)) {
                    continue;
                }
                editor.remove(item.getKey());
            }
            editor.putBoolean(SP_CLEARED, true);
            editor.apply();
        } catch (NullPointerException e) {
            String stackText = AgentData.errorStackToString(e);
            String dumpKey = GenDumpKey.getDumpKey(e);
            if (!DataConfig.getInstance().isSend(context)){
                return;
            }
            if (TextUtils.isEmpty(dumpKey)) {
                dumpKey = "0";
            }
            if (ErrorConfig.getInstance().isSend(context)) {
                String data = Creator.error(context, stackText, dumpKey, "1");
                if (AgentConstants.debugMode) {
                    Controller.postDebugAsync("error", data, null);
                } else {
                    Controller.postAsync(context, "error", data);
                }
            }
        }
	}
	
	/**
	 * Flushes pending counts and, if any, builds a private event whose id is the MD5 of the app
	 * key followed by private and stat.
	 */
	public static void savePrivateInfoToFile(Context context){
		Bundle bundle = PrivateInfoUtil.flushPrivateData(context);
		if (bundle == null){
			return;
		}
		final String eventOid = MD5Util.md5(AgentData.APP_KEY + PRIVATE_LAYOUT + PRIVATE_ITEM);
		// If AnalyticsHelper rejects the event id, the flushed counts are dropped, since
		// flushPrivateData already cleared them.
		if (AnalyticsHelper.checkEventOid(eventOid)) {
			String data = Creator.privateEvent(context, eventOid, PRIVATE_LAYOUT, PRIVATE_ITEM,
					PRIVATE_OPERATE_TYPE, bundle);
			if (AgentConstants.debugMode) {
				Controller.postDebugAsync(PRIVATE_OPERATE_TYPE, data, null);
			} else {
				Controller.saveAsync(context, PRIVATE_OPERATE_TYPE, data);
			}
		}
	}
}
