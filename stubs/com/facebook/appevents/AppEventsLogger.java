// Stand-in for the Facebook SDK's AppEventsLogger: keeps every logged event in events.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppEventsLogger {
    /** Event name → a copy of its parameters, in logging order. */
    public static final List<Map.Entry<String, Bundle>> events = new ArrayList<>();

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        Log.d("AppEventsLogger", "logEvent " + eventName + " " + parameters);
        events.add(new AbstractMap.SimpleImmutableEntry<>(eventName, new Bundle(parameters)));
    }
}
