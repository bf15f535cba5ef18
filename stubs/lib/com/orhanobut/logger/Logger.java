package com.orhanobut.logger;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Replacement for the logging library: the calls LogUtils makes, written through android.util.Log
 * under the tag given to init, with the calling method (and the thread unless hidden) in front.
 */
public final class Logger {
    private static Settings settings = new Settings();

    private Logger() {
    }

    public static Settings init(String tag) {
        settings = new Settings();
        settings.tag = tag;
        return settings;
    }

    public static void v(String message) {
        log(Log.VERBOSE, message);
    }

    public static void d(String message) {
        log(Log.DEBUG, message);
    }

    public static void i(String message) {
        log(Log.INFO, message);
    }

    public static void w(String message) {
        log(Log.WARN, message);
    }

    public static void wtf(String message) {
        log(Log.ASSERT, message);
    }

    public static void e(String message) {
        log(Log.ERROR, message);
    }

    public static void e(Throwable throwable, String message) {
        log(Log.ERROR, message + "\n" + Log.getStackTraceString(throwable));
    }

    public static void json(String json) {
        String text = json == null ? "" : json.trim();
        try {
            if (text.startsWith("{")) {
                text = new JSONObject(text).toString(2);
            } else if (text.startsWith("[")) {
                text = new JSONArray(text).toString(2);
            }
        } catch (JSONException e) {
            text = "Invalid Json: " + text;
        }
        log(Log.DEBUG, text);
    }

    private static void log(int priority, String message) {
        if (settings.logLevel == LogLevel.NONE) {
            return;
        }
        StringBuilder header = new StringBuilder();
        if (settings.showThreadInfo) {
            header.append("Thread: ").append(Thread.currentThread().getName()).append('\n');
        }
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        // trace[0] is getStackTrace, then this method, the public Logger method and LogUtils.
        for (int i = Math.min(trace.length - 1, 3 + settings.methodCount); i >= 4; i--) {
            header.append(trace[i].getClassName()).append('.').append(trace[i].getMethodName())
                    .append(" (").append(trace[i].getFileName()).append(':').append(trace[i].getLineNumber()).append(")\n");
        }
        // Header and message go out in one Log.println call; the real library instead frames each
        // entry in border lines and splits long messages into 4000-byte chunks.
        Log.println(priority, settings.tag, header + String.valueOf(message));
    }
}
