/*
 * Sends one JSON request per doPostRequest call on a new thread and reports back exactly once
 * through the main looper. A code of "0" has its result parsed into the callback's type for
 * onResponse; any other code goes to onError with the gateway's own code and message. Anything
 * thrown on the way, such as a bad URL, an HTTP error status or unparseable JSON, becomes onError
 * with code "-1".
 */
package com.taltalio.paysdk.net;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Posts {"method", "params"} as JSON to the gateway off the main thread. The gateway answers
 * {"code", "message", "result"}; code "0" is a success.
 */
public class NetRequest {
    private static final Gson GSON = new Gson();
    /**
     * Static and shared by all requests; while it is null, new URL(null) throws and every request
     * ends as onError "-1".
     */
    private static String gatewayUrl;

    private static class Answer {
        String code;
        String message;
        /**
         * Kept as a JSON tree so it can be parsed later with the callback's type.
         */
        JsonElement result;
    }

    /** Set by the app before any request. */
    public static void setGatewayUrl(String url) {
        gatewayUrl = url;
    }

    public static <T> void doPostRequest(String method, Map<String, Object> params, GenericsCallback<T> callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("method", method);
        body.put("params", params);
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(gatewayUrl).openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                try (Writer out = new OutputStreamWriter(conn.getOutputStream(), StandardCharsets.UTF_8)) {
                    GSON.toJson(body, out);
                }
                Answer answer;
                try (Reader in = new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8)) {
                    answer = GSON.fromJson(in, Answer.class);
                }
                if ("0".equals(answer.code)) {
                    // A missing result gives a null T here.
                    T result = GSON.fromJson(answer.result, callback.type);
                    main.post(() -> callback.onResponse(answer.code, answer.message, result));
                } else {
                    main.post(() -> callback.onError(answer.code, answer.message));
                }
            } catch (Exception e) {
                // e.getMessage() may be null.
                main.post(() -> callback.onError("-1", e.getMessage()));
            }
        }).start();
    }
}
