package com.jallenia.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.IxmeRex.sdk_android.GameSDK;

import java.util.Arrays;

/**
 * Joins the host activity to GameSDK. The activity hands every lifecycle and result callback
 * here; the hooks the SDK has no use for are only logged.
 */
public class WanartSDK {

    private static final String TAG = "WanartSDK";
    private static Activity activity;

    /** Keeps the activity that Init hands to the SDK. */
    public static void OnCreate(Activity act) {
        activity = act;
    }

    /** Needs OnCreate first. */
    public static void Init() {
        GameSDK.getInstance().init(activity);
    }

    public static void OnResume() {
        GameSDK.getInstance().onResume();
    }

    public static void OnDestroy() {
        GameSDK.getInstance().onDestroy();
    }

    /** Google and Facebook sign-in results reach LoginDialog this way. */
    public static void OnActivityResult(int requestCode, int resultCode, Intent data) {
        GameSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public static void OnBackPressed() {
        Log.d(TAG, "OnBackPressed");
    }

    public static void OnConfigurationChanged(Configuration configuration) {
        Log.d(TAG, "OnConfigurationChanged " + configuration);
    }

    public static void OnNewIntent(Intent intent) {
        Log.d(TAG, "OnNewIntent " + intent);
    }

    public static void OnPause() {
        Log.d(TAG, "OnPause");
    }

    public static void OnRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "OnRequestPermissionResult " + requestCode + " " + Arrays.toString(permissions) + " " + Arrays.toString(grantResults));
    }

    public static void OnRestart() {
        Log.d(TAG, "OnRestart");
    }

    public static void OnStart() {
        Log.d(TAG, "OnStart");
    }

    public static void OnStop() {
        Log.d(TAG, "OnStop");
    }
}
