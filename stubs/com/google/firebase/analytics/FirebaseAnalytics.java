// Stand-in for Firebase Analytics: keeps every logged event in events and derives the app instance id from this install.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.tasks.Task;

import java.nio.charset.StandardCharsets;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class FirebaseAnalytics {
    /** Event name → a copy of its parameters, in logging order. */
    public static final List<Map.Entry<String, Bundle>> events = new ArrayList<>();
    private final Context context;

    private FirebaseAnalytics(Context context) {
        this.context = context;
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return new FirebaseAnalytics(context.getApplicationContext());
    }

    public void logEvent(String name, Bundle params) {
        Log.d("FirebaseAnalytics", "logEvent " + name + " " + params);
        events.add(new AbstractMap.SimpleImmutableEntry<>(name, new Bundle(params)));
    }

    /** 32 hex digits derived from the package and ANDROID_ID, on the main looper. */
    public Task<String> getAppInstanceId() {
        return Task.call(() -> {
            String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            String seed = "app-instance:" + context.getPackageName() + ":" + device;
            return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        });
    }
}
