/*
 * One static listener receives every channel's result; setting another replaces it, and results
 * sent while none is set are dropped, not queued.
 */
package com.taltalio.paysdk.result;

/**
 * Hands each channel's outcome on to the SDK's caller.
 */
public class ResultUtil {
    public interface ResultListener {
        void onResult(int code, String message, String channel);
    }

    private static ResultListener listener;

    public static void setResultListener(ResultListener resultListener) {
        listener = resultListener;
    }

    public static void setChannelResult(int code, String message, String channel) {
        if (listener != null)
            listener.onResult(code, message, channel);
    }
}
