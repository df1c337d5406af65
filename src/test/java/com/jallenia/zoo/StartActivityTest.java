/*
 * Robolectric tests that launch StartActivity and check what it does through the Unity messages
 * recorded in UnityPlayer.messages, log entries, Robolectric shadows and a private field of
 * GameSDK. The shadows cover sensors, permissions, the package manager and started intents. Each
 * test gets its own activity from the base class's launch(). The helpers unity() and logged() turn
 * recorded messages and logs into plain values to compare, and idle() flushes queued work before
 * results are checked.
 */
package com.jallenia.zoo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.IxmeRex.sdk_android.AppTestBase;
import com.IxmeRex.sdk_android.GameSDK;
import com.IxmeRex.sdk_android.dialogs.LoginDialog;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

public class StartActivityTest extends AppTestBase {

    /**
     * Joins the first three elements of each recorded message as object.method:argument, so
     * {"GameManager","OnBatteryChanged","42"} gives "GameManager.OnBatteryChanged:42". The list is
     * not cleared, so later calls in a test still include earlier messages.
     */
    private static List<String> unity() {
        return UnityPlayer.messages.stream().map(m -> m[0] + "." + m[1] + ":" + m[2]).collect(Collectors.toList());
    }

    /**
     * Matches by prefix, so an assertion can ignore the variable end of a log line.
     */
    private static boolean logged(String tag, String prefix) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.startsWith(prefix));
    }

    /**
     * The scale is 200, so a level of 84 is 42 percent, the value launchAndDestroy expects to be
     * passed on to Unity.
     */
    private static void battery(Context context, int level) {
        context.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 200));
        // The receiver's reaction is only checked after queued work has run.
        idle();
    }

    @Test
    public void launchAndDestroy() throws Exception {
        // An accelerometer must exist before setup() for the activity to register the one listener
        // checked below.
        ShadowSensorManager sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        StartActivity a = controller.get();

        assertSame(a, UnityPlayer.currentActivity);
        // Reads GameSDK's private appContext by reflection to prove the activity was handed to the
        // SDK.
        Field appContext = GameSDK.class.getDeclaredField("appContext");
        appContext.setAccessible(true);
        assertSame(a, appContext.get(GameSDK.getInstance()));
        assertEquals(1, sensors.getListeners().size());
        WindowManager.LayoutParams window = a.getWindow().getAttributes();
        assertNotEquals(0, window.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, window.layoutInDisplayCutoutMode);
        battery(a, 84);
        // The repeated level adds no second message, so only one OnBatteryChanged:42 is expected.
        battery(a, 84);
        assertEquals(List.of("GameManager.OnBatteryChanged:42"), unity());
        assertTrue(logged("Unity", "use android notch mode."));

        // After destroy the sensor listener is gone. A later broadcast, sent through the
        // application context, adds no message, so the count stays at one.
        controller.pause().stop().destroy();
        assertTrue(sensors.getListeners().isEmpty());
        battery(a.getApplicationContext(), 60);
        assertEquals(1, unity().size());
        assertTrue(logged("BillingClient", "endConnection"));
        // A recreated activity becomes the SDK's context.
        assertSame(launch(), appContext.get(GameSDK.getInstance()));
    }

    @Test
    public void orientation() {
        StartActivity a = launch();
        // Of these angles only 90 sends a message: 95 repeats the same orientation, and 5, 355,
        // 180 and 120 change nothing. So one OnChangeDeviceOrientation:2 is recorded and
        // deviceOrientation stays 90.
        for (int degrees : new int[]{90, 95, 5, 355, 180, 120}) a.mOrientationListener.onOrientationChanged(degrees);
        assertEquals(List.of("GameManager.OnChangeDeviceOrientation:2"), unity());
        assertEquals(90f, AndroidTools.deviceOrientation, 0);
        // 270 sends code 1 and sets deviceOrientation to 270; the 265 that follows adds nothing.
        a.mOrientationListener.onOrientationChanged(270);
        a.mOrientationListener.onOrientationChanged(265);
        assertEquals("GameManager.OnChangeDeviceOrientation:1", unity().get(1));
        assertEquals(2, unity().size());
        assertEquals(270f, AndroidTools.deviceOrientation, 0);
    }

    @Test
    public void permissions() {
        StartActivity a = launch();
        ShadowActivity shadow = shadowOf(a);
        // With no argument the request uses code 200 for three permissions and stores "true" under
        // "request" in the requestPermissionState preferences.
        a.requestPermission();
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(200, request.requestCode);
        assertEquals(List.of(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_WIFI_STATE), Arrays.asList(request.requestedPermissions));
        assertEquals("true", a.getSharedPreferences("requestPermissionState", 0).getString("request", null));

        a.requestPermission(Manifest.permission.RECORD_AUDIO);
        assertEquals(List.of(Manifest.permission.RECORD_AUDIO), Arrays.asList(shadow.getLastRequestedPermission().requestedPermissions));
        a.onRequestPermissionsResult(200, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{0});
        assertTrue(logged("WanartSDK", "OnRequestPermissionResult 200 [android.permission.RECORD_AUDIO] [0]"));

        // With the preferences cleared and every permission granted, the calls below must neither
        // request again nor store the flag.
        a.getSharedPreferences("requestPermissionState", 0).edit().clear().commit();
        shadowOf(a.getApplication()).grantPermissions(request.requestedPermissions);
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Keeps the current last request, so an unchanged reference proves no new request was
        // made.
        request = shadow.getLastRequestedPermission();
        a.requestPermission();
        a.requestPermission(Manifest.permission.RECORD_AUDIO);
        assertSame(request, shadow.getLastRequestedPermission());
        assertNull(a.getSharedPreferences("requestPermissionState", 0).getString("request", null));
    }

    @Test
    public void deviceIds() {
        StartActivity a = launch();
        // A device answers System.ANDROID_ID from Secure; Robolectric keeps the tables apart.
        Settings.System.putString(a.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        assertEquals("a1b2c3d4", a.getAndroidId());
        // The IMEI set on the shadow stays hidden until READ_PHONE_STATE is granted; the IMSI is
        // expected to be empty even then.
        shadowOf((TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE)).setImei("356938035643809");
        assertEquals("", a.getIMEI());
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("356938035643809", a.getIMEI());
        assertEquals("", a.getIMSI());
    }

    /**
     * Makes an ACTION_VIEW for exactly this URI resolve to an activity of pkg. With
     * checkActivities(true), an intent that resolves to nothing cannot be started.
     */
    private static void handles(Activity a, String uri, String pkg) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Main";
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), info);
    }

    @Test
    public void settingsPageAndMarket() {
        StartActivity a = launch();
        ShadowActivity shadow = shadowOf(a);
        a.jumpPermission();
        Intent settings = shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + a.getPackageName(), settings.getDataString());

        shadowOf(a.getApplication()).checkActivities(true);
        handles(a, "https://example.com/game", "com.browser");
        // Only the browser handles a URI yet, so OpenMarket opens the web URL. Once a store
        // handles the market URI, that URI is preferred.
        a.OpenMarket("com.example.game", "https://example.com/game");
        assertEquals("https://example.com/game", shadow.getNextStartedActivity().getDataString());
        handles(a, "market://details?id=com.example.game", "com.store");
        a.OpenMarket("com.example.game", "https://example.com/game");
        Intent store = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.game", store.getDataString());
    }

    @Test
    public void activityResultReachesGameSDK() {
        StartActivity a = launch();
        // Before any login is started, a result with code 9001 produces no sign-in log.
        a.onActivityResult(9001, Activity.RESULT_CANCELED, null);
        assertFalse(logged("GoogleSignIn", "sign-in result"));
        GameSDK.getInstance().login();
        idle();
        assertTrue(latestDialog() instanceof LoginDialog);
        // Once login() has shown the LoginDialog, the same result reaches the sign-in handling.
        // With null data, that handling logs a null id token.
        a.onActivityResult(9001, Activity.RESULT_CANCELED, null);
        assertTrue(logged("GoogleSignIn", "sign-in result, id token: null"));
    }
}
