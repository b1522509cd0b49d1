/*
 * Builds a URL-encoded form body from the collected parameters and sends it with HttpURLConnection
 * on a shared worker pool. A 2xx body is parsed as a JSONObject, and a CoreNetResponse goes back
 * to the callback through a main-thread Handler. param calls fill one ordered map. json adds the
 * device id and package name to that map and starts the send, so every param call belongs before
 * json.
 */
package com.ss.union.game.sdk.common.net.http.base.in;

import android.os.Handler;
import android.os.Looper;

import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;
import com.ss.union.game.sdk.common.util.IOUtils;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.config.ConfigManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A form POST. It is sent off the main thread; its callback runs on the main thread. Every request
 * also carries the device id and package name, which device endpoints identify the caller by.
 */
public class ACoreRequestPost implements ICoreNetRequest {
    /**
     * Codes put in the response in place of an HTTP status: ERROR_IO when the exchange throws an
     * IOException, and ERROR_NOT_JSON when a 2xx body does not parse as a JSON object.
     */
    public static final int ERROR_IO = -1;
    public static final int ERROR_NOT_JSON = -2;
    /**
     * A cached pool runs each request on an idle worker or on a new thread, so requests do not
     * queue behind each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String url;
    /**
     * Insertion order is kept, so the body lists parameters in the order param was called,
     * followed by device_id and package_name. Putting a key again replaces its value but keeps its
     * first position.
     */
    private final Map<String, String> params = new LinkedHashMap<>();

    public ACoreRequestPost(String url) {
        this.url = url;
    }

    public ACoreRequestPost param(String key, String value) {
        params.put(key, value);
        return this;
    }

    public String url() {
        return url;
    }

    public void json(final ICoreNetCallback<JSONObject, ACoreRequestPost> callback) {
        // A device_id the caller set is kept; package_name is always overwritten with the host's.
        if (!params.containsKey("device_id")) {
            params.put("device_id", AppLogManager.getInstance().getDid());
        }
        params.put("package_name", ConfigManager.PackageConfig.getPackageName());
        EXECUTOR.execute(new Runnable() {
            public void run() {
                final CoreNetResponse<JSONObject, ACoreRequestPost> response = execute();
                // The response is built off the main thread and only delivered here. With a null
                // callback the request is still sent.
                MAIN.post(new Runnable() {
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        // Success means a parsed body; an HTTP error or a failure arrives with
                        // null data.
                        if (response.data != null) {
                            callback.onNetSuccess(ACoreRequestPost.this, response);
                        } else {
                            callback.onNetError(ACoreRequestPost.this, response);
                        }
                    }
                });
            }
        });
    }

    private CoreNetResponse<JSONObject, ACoreRequestPost> execute() {
        HttpURLConnection connection = null;
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                // A null value is sent as an empty one, as in key=. URLEncoder turns a space into
                // + and & into %26, so key "a b" with value "x&y" becomes a+b=x%26y.
                String value = entry.getValue() == null ? "" : entry.getValue();
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            int status = connection.getResponseCode();
            // A non-2xx status such as 404 gives null data, code 404 and message "HTTP 404", and
            // the body is not read.
            if (status < 200 || status >= 300) {
                return new CoreNetResponse<>(this, null, status, "HTTP " + status);
            }
            String text = IOUtils.readUtf8(connection.getInputStream());
            return new CoreNetResponse<>(this, new JSONObject(text), status, "");
        } catch (IOException e) {
            return new CoreNetResponse<>(this, null, ERROR_IO, String.valueOf(e.getMessage()));
        } catch (JSONException e) {
            return new CoreNetResponse<>(this, null, ERROR_NOT_JSON, String.valueOf(e.getMessage()));
        } finally {
            // Runs on every path, including the early return and both catches.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
