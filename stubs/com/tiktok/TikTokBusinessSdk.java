// Stand-in for the TikTok Business SDK: keeps the config it is started with and every tracked event in events.
package com.tiktok;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TikTokBusinessSdk {
    /** Event name → its properties, in tracking order. */
    public static final List<Map.Entry<String, JSONObject>> events = new ArrayList<>();
    public static TTConfig config;

    public enum LogLevel {
        DEBUG
    }

    public static class TTConfig {
        public final Context context;
        public String appId, ttAppId;
        public LogLevel logLevel;

        public TTConfig(Context context) {
            this.context = context;
        }

        public TTConfig setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public TTConfig setTTAppId(String ttAppId) {
            this.ttAppId = ttAppId;
            return this;
        }

        public TTConfig setLogLevel(LogLevel logLevel) {
            this.logLevel = logLevel;
            return this;
        }
    }

    public static void initializeSdk(TTConfig ttConfig) {
        Log.d("TikTokBusinessSdk", "initializeSdk app " + ttConfig.appId + ", TikTok app " + ttConfig.ttAppId);
        config = ttConfig;
    }

    /**
     * Only logs here; the real SDK starts tracking at this call.
     */
    public static void startTrack() {
        Log.d("TikTokBusinessSdk", "startTrack");
    }

    /**
     * Only logs the event and appends it to events; the real SDK queues tracked events for sending
     * to TikTok.
     */
    public static void trackEvent(String event, JSONObject properties) {
        Log.d("TikTokBusinessSdk", "trackEvent " + event + " " + properties);
        events.add(new AbstractMap.SimpleImmutableEntry<>(event, properties));
    }
}
