// Stand-in for the Facebook SDK's FacebookSdk: keeps the settings it is given and whether it was initialised.
package com.facebook;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public final class FacebookSdk {
    /** Setting name → value, in the order they were set ("fullyInitialized" once fullyInitialize ran). */
    public static final Map<String, Boolean> settings = new LinkedHashMap<>();

    private FacebookSdk() {
    }

    private static void set(String name, boolean value) {
        Log.d("FacebookSdk", name + " = " + value);
        settings.put(name, value);
    }

    public static void setAutoLogAppEventsEnabled(boolean flag) {
        set("autoLogAppEvents", flag);
    }

    public static void setAdvertiserIDCollectionEnabled(boolean flag) {
        set("advertiserIDCollection", flag);
    }

    public static void setAutoInitEnabled(boolean flag) {
        set("autoInit", flag);
    }

    public static void fullyInitialize() {
        set("fullyInitialized", true);
    }
}
