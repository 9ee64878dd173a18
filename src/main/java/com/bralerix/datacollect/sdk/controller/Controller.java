package com.bralerix.datacollect.sdk.controller;

import android.content.Context;

import com.bralerix.datacollect.sdk.common.AgentConstants;
import com.bralerix.datacollect.sdk.common.CommonUtil;
import com.bralerix.datacollect.util.IOUtils;
import com.bralerix.datacollect.util.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Saves and sends records off the calling thread, one at a time and in the order given.
 */
public class Controller {

    public static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();

    /**
     * Told the status code of a post, or Request.HTTP_ERROR.
     */
    public interface Callback {
        void onPosted(int status);
    }

    /**
     * Appends the record as one line to the type's file in the app's files dir and adds its size
     * to the day's totals.
     */
    public static void saveAsync(final Context context, final String type, final String data) {
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                byte[] bytes = data.getBytes(StandardCharsets.UTF_8);
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(new File(context.getFilesDir(), type + ".records"), true);
                    out.write(bytes);
                    out.write('\n');
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                } finally {
                    IOUtils.closeSafely(out);
                }
                CommonUtil.saveInt(context, CommonUtil.getInt(context, 0, "DAY_DATA_TOTAL") + bytes.length,
                        "DAY_DATA_TOTAL");
                CommonUtil.saveInt(context, CommonUtil.getInt(context, 0, "DAY_EVENT_DATA_TOTAL") + bytes.length,
                        "DAY_EVENT_DATA_TOTAL");
            }
        });
    }

    public static void postAsync(Context context, String type, String data) {
        postDebugAsync(type, data, null);
    }

    /**
     * Sends the record to AgentConstants.serverUrl with its type as a parameter.
     */
    public static void postDebugAsync(final String type, final String data, final Callback callback) {
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                int status = Request.post(AgentConstants.serverUrl, new Request.Params().add("type", type),
                        data.getBytes(StandardCharsets.UTF_8));
                if (CommonUtil.verbose()) {
                    CommonUtil.printLog("Controller", "post " + type + " -> " + status);
                }
                if (callback != null) {
                    callback.onPosted(status);
                }
            }
        });
    }
}
