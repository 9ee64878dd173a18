/*
 * Blocking HTTP helpers built on URLConnection: a GET that returns the response text, a POST of
 * raw bytes that returns the status code, and a form-style POST that returns the response text.
 * Params collects fields and renders them as URL-encoded key=value pairs joined by &. get and the
 * byte post append those pairs to the URL after ? or & as needed, while the form post writes them
 * as the body.
 */
package com.bralerix.datacollect.util;

import android.util.Log;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.bralerix.datacollect.sdk.common.CommonUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class Request {
    public static final String TAG = "Koala.Request";
    public static final int HTTP_ERROR = -1;

    /**
     * Returns the body with each line prefixed by a newline, so a non-empty result starts with a
     * line break. Any failure returns null, including error statuses where getInputStream throws;
     * params must not be null.
     */
    @Nullable
    @WorkerThread
    public static String get(final String url, final Params params) {
        String fullUrl = url;
        if (params.size() > 0) {
            // An existing ? means the url already has a query, so parameters join it with &; a?x=1
            // plus y=2 gives a?x=1&y=2.
            if (fullUrl.contains("?")) {
                fullUrl += "&";
            } else {
                fullUrl += "?";
            }
            fullUrl += params.string();
        }
        if (CommonUtil.verbose(TAG)) {
            Log.v(TAG, String.format("Request->get url[%1$s]", fullUrl));
        }
        BufferedReader in = null;
        try {
            URLConnection connection = new URL(fullUrl).openConnection();
            connection.setRequestProperty("accept", "*/*");
            connection.setRequestProperty("connection", "Keep-Alive");
            connection.setRequestProperty("user-agent",
                    "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
            // Waits up to 30 s to connect and 50 s for each read.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(50000);
            connection.connect();
            in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String line;
            StringBuilder builder = new StringBuilder();
            while ((line = in.readLine()) != null) {
                builder.append("\n").append(line);
            }
            return builder.toString();
        } catch (Exception e) {
            if (CommonUtil.verbose(TAG)) {
                Log.e(TAG, String.format("Request->get exception url[%1$s]", fullUrl), e);
            }
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignore) {
                }
            }
        }
        // Reached only after an exception, since the try block returns on success.
        return null;
    }

    /**
     * Sends body raw as application/octet-stream and returns the status code. Returns HTTP_ERROR
     * when the url is null or empty, body is null, or any step throws. params must not be null.
     */
    public static int post(String url, final Params params, byte[] body) {
        if (url == null || body == null || url.isEmpty()) {
            return HTTP_ERROR;
        }
        if (params.size() > 0) {
            if (url.contains("?")) {
                url += "&";
            } else {
                url += "?";
            }
            url += params.string();
        }
        if (CommonUtil.verbose(TAG)) {
            Log.v(TAG, String.format("Request->post url[%1$s]", url));
        }
        HttpURLConnection conn = null;
        BufferedReader reader = null;
        DataOutputStream dos = null;
        // Stays HTTP_ERROR unless getResponseCode is reached.
        int result = HTTP_ERROR;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setReadTimeout(15 * 1000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("connection", "keep-alive");
            conn.setRequestProperty("Charsert", "UTF-8");
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            dos = new DataOutputStream(conn.getOutputStream());
            dos.write(body);
            dos.flush();
            // The status is read before the body, but getInputStream throws for 4xx and 5xx
            // statuses, so those end as HTTP_ERROR rather than the code just read.
            result = conn.getResponseCode();
            reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line;
            StringBuilder sb = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            if (CommonUtil.verbose(TAG)) {
                Log.v(TAG, String.format("Request->Post url[%1$s]%n\tresponse[%2$s]", url, sb.toString()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = HTTP_ERROR;
        } finally {
            // Reader, stream and connection are closed in turn, each ignoring its own close
            // failure so the rest still run.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignore) {
                }
            }
            if (dos != null) {
                try {
                    dos.close();
                } catch (Exception ignore) {
                }
            }
            if (conn != null) {
                try {
                    conn.disconnect();
                } catch (Exception ignore) {
                }
            }
        }
        return result;
    }

    /**
     * Writes params.string() as the request body and returns the response lines, each prefixed
     * with a newline. Any failure is swallowed and returns whatever was read so far, which is the
     * empty string if nothing arrived.
     */
    public static String post(final String url, final Params params) {
        String response = "";
        PrintWriter out = null;
        BufferedReader in = null;
        try {
            URLConnection conn = new URL(url).openConnection();
            conn.setRequestProperty("accept", "*/*");
            conn.setRequestProperty("connection", "Keep-Alive");
            conn.setRequestProperty("user-agent",
                    "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(50000);
            // Turning on output makes an HTTP connection send a POST, and getOutputStream fails
            // without it.
            conn.setDoOutput(true);
            conn.setDoInput(true);
            out = new PrintWriter(conn.getOutputStream());
            out.print(params != null ? params.string() : null);
            out.flush();
            in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line;
            while ((line = in.readLine()) != null) {
                response += "\n" + line;
            }
        } catch (Exception ignore) {
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException ignore) {
            }
        }
        return response;
    }

    /**
     * Fields backed by a HashMap, so add with an existing key replaces its value and the rendered
     * order is not fixed.
     */
    public static class Params {
        public Map<String, String> mParams = new HashMap<>();

        public Params add(String key, String value) {
            mParams.put(key, value);
            return this;
        }

        public int size() {
            return mParams.size();
        }

        /**
         * Encodes each key and value as UTF-8 form text. A pair whose encoding throws, such as one
         * with a null value, leaves a partial entry, so add(a, null) renders as a=.
         */
        public String string() {
            int index = 0;
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> entry : mParams.entrySet()) {
                // The index counts every entry, including failed ones, so & separates each pair
                // after the first.
                if (index > 0) {
                    sb.append("&");
                }
                try {
                    sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                    sb.append("=");
                    sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                } catch (Exception e) {
                    if (CommonUtil.verbose("AgentService")) {
                        Log.e("AgentService", "url encode failed!", e);
                    }
                }
                index++;
            }
            return sb.toString();
        }
    }
}
