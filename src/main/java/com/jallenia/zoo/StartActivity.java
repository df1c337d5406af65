/*
 * Hosts the Unity player as the app's main activity. Each lifecycle, intent, result and permission
 * callback is handed to WanartSDK and, in most of them, to the superclass afterwards. A tilt
 * sensor listener tells Unity's GameManager object which landscape side the device faces. The
 * window is kept in immersive full screen on create and whenever focus returns. Public helpers
 * open a store page, read device identifiers and request runtime permissions. onCreate must run
 * first, since it builds the orientation listener and gives PermissionPageUtils its context, and
 * later methods use both.
 */
package com.jallenia.zoo;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.jallenia.notchtools.NotchTools;
import com.jallenia.notchtools.core.NotchProperty;
import com.jallenia.notchtools.core.OnNotchCallBack;
import com.jallenia.sdk.WanartSDK;
import com.jallenia.util.PermissionPageUtils;

import java.util.ArrayList;
import java.util.List;

    public class StartActivity extends UnityPlayerActivity implements OnNotchCallBack {

        /**
         * Created in onCreate and read in onDestroy and onWindowFocusChanged, so those rely on
         * onCreate having run.
         */
        OrientationEventListener mOrientationListener;
        /**
         * Last landscape side reported, 90 or 270; -1 means none yet, so the first reading in
         * either band always sends a message.
         */
        float curOrientation = -1;
        final String TAG = "Unity";

        /**
         * Only readings inside the two landscape bands change state, and a message goes out only
         * when the side differs from curOrientation. For example, readings 85 then 95 send "2"
         * once, because the second finds curOrientation already 90.
         */
        private void InitOrientationListener()
        {
            mOrientationListener = new OrientationEventListener(StartActivity.this,SensorManager.SENSOR_DELAY_NORMAL) {
                @Override
                public void onOrientationChanged(int orientation) {
                    if (orientation == ORIENTATION_UNKNOWN) {
                        return;
                    }
                    // Near-upright readings (above 350 or below 10) are dropped so the last
                    // landscape side stays in force. Values between the bands, such as 120, also
                    // fall through without effect.
                    if(orientation > 350 || orientation < 10)
                    {
                        return;
                    }
                    if(orientation > 80 && orientation < 100)
                    {
                        if(curOrientation == 90)
                            return;
                        // Sensor band 80–100 maps to message "2" and stored angle 90. The 260–280
                        // band below maps to "1" and 270.
                        UnityPlayer.UnitySendMessage("GameManager","OnChangeDeviceOrientation","2");
                        curOrientation = 90;
                        // The stored angle is also passed to AndroidTools after each change.
                        AndroidTools.setDeviceOrientation(curOrientation);
                    }
                    else if(orientation > 170 && orientation < 190)
                    {
                        // upside-down orientation is ignored
                    }
                    else if(orientation > 260 && orientation < 280)
                    {
                        if(curOrientation == 270)
                            return;
                        UnityPlayer.UnitySendMessage("GameManager","OnChangeDeviceOrientation","1");
                        curOrientation = 270;
                        AndroidTools.setDeviceOrientation(curOrientation);
                    }
                }
            };
            // The listener is enabled only when the device has a sensor that can report
            // orientation.
            if (mOrientationListener.canDetectOrientation()) {
                mOrientationListener.enable();
            }else{
                mOrientationListener.disable();
            }
        }

        /**
         * Opens the store's page for packageName, or marketUrl in a browser when no store app
         * takes the market:// link.
         */
        public void OpenMarket(String packageName,String marketUrl)
        {
            try
            {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
            }
            catch (ActivityNotFoundException e)
            {
                try
                {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl)));
                }
                catch (ActivityNotFoundException e2)
                {
                    Log.w(TAG, "no app opens " + marketUrl, e2);
                }
            }
        }

        public String getAndroidId()
        {
            // Returns an empty string rather than null when the lookup yields null or throws.
            String android_id = "";
            try
            {
                String androidId = Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                if (androidId != null)
                {
                    android_id = androidId;
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return android_id;
        }

        public String getIMEI()
        {
            // Result is an empty string unless READ_PHONE_STATE is granted and the telephony call
            // returns a value. Any exception is printed and also yields "".
            String imei = "";
            try
            {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
                    TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    String imeiId;
                    // getImei is used from API 26 (O); earlier versions use getDeviceId.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        imeiId = tm.getImei();
                    } else {
                        imeiId = tm.getDeviceId();
                    }

                    if (imeiId != null) {
                        imei = imeiId;
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return imei;
        }

        public String getIMSI()
        {
            String imsi = "";
            try
            {
                // The subscriber ID is read only on API 28 (P) and below. Newer versions always
                // get "".
                if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.P)
                {
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                      == PackageManager.PERMISSION_GRANTED) {
                        TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                        String imsiId = mTelephonyMgr.getSubscriberId();
                        if (imsiId != null) {
                            imsi = imsiId;
                        }
                    }

                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return imsi;
        }
        /**
         * Any exception while setting the flags is ignored, so the call never fails. It runs in
         * onCreate and again in onWindowFocusChanged each time focus comes back, which restores
         * full screen after the bars reappear.
         */
        protected void hideBottomUIMenu() {
            try {
                //隐藏虚拟按键,并且全屏
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_IMMERSIVE
                );
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);


            } catch (Exception e) {

            }
        }
        /**
         * Relies on the context given to PermissionPageUtils in onCreate.
         */
        public void jumpPermission(){
                PermissionPageUtils.jumpPermissionPage();
            }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data)
        {
            WanartSDK.OnActivityResult(requestCode,resultCode,data);
            super.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void onBackPressed()
        {
            WanartSDK.OnBackPressed();
            super.onBackPressed();
        }

        @Override
        public void onConfigurationChanged(Configuration configuration)
        {
            WanartSDK.OnConfigurationChanged(configuration);
            super.onConfigurationChanged(configuration);
        }

        @Override
        protected void onCreate(Bundle bundle)
        {
            // Unlike the other callbacks, the superclass runs first here, before
            // WanartSDK.OnCreate and Init.
            super.onCreate(bundle);
            WanartSDK.OnCreate(this);
            Log.d(TAG,"OnCreate StartActivity");
            WanartSDK.Init();
            PermissionPageUtils.SetPermissionContext(this);
            InitOrientationListener();
            AndroidTools.registerBatteryReceiver(this);
            // Passing this as the callback routes notch results to onNotchPropertyCallback.
            NotchTools.getFullScreenTools().fullScreenUseStatus(StartActivity.this, this);
            hideBottomUIMenu();
        }

        @Override
        protected void onDestroy()
        {
            // Teardown mirrors onCreate: the listener is disabled and the battery receiver
            // registered in onCreate is unregistered, both before the superclass.
            Log.d(TAG,"onDestroy StartActivity");
            WanartSDK.OnDestroy();
            mOrientationListener.disable();
            AndroidTools.unregisterBatteryReceiver(this);
            super.onDestroy();
        }

        @Override
        protected void onNewIntent(Intent intent)
        {
            WanartSDK.OnNewIntent(intent);
            super.onNewIntent(intent);
        }

        @Override
        public void onNotchPropertyCallback(NotchProperty notchProperty)
        {
            // Only logs; no layout changes are made from the notch property.
            Log.d(TAG,"use android notch mode.");
        }

        @Override
        protected void onPause()
        {
            WanartSDK.OnPause();
            super.onPause();
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
        {
            // Answers to the requests made with code 200 in requestPermission arrive here and go
            // to WanartSDK first.
            WanartSDK.OnRequestPermissionResult(requestCode,permissions,grantResults);
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        @Override
        protected void onRestart()
        {
            WanartSDK.OnRestart();
            super.onRestart();
        }

        @Override
        protected void onResume()
        {
            WanartSDK.OnResume();
            super.onResume();
        }

        @Override
        public void onStart()
        {
            WanartSDK.OnStart();
            super.onStart();
        }

        @Override
        protected void onStop()
        {
            WanartSDK.OnStop();
            super.onStop();
        }

        @Override
        public void onWindowFocusChanged(boolean hasFocus)
        {
            super.onWindowFocusChanged(hasFocus);
            // On regaining focus, immersive mode and the notch full-screen state are reapplied and
            // the listener is enabled if the sensor allows it.
            if (hasFocus)
            {
                hideBottomUIMenu();
                NotchTools.getFullScreenTools().fullScreenUseStatus(this);
                if (mOrientationListener.canDetectOrientation()) {
                    mOrientationListener.enable();
                }
            }else {
                mOrientationListener.enable();
            }
        }

        public void requestPermission()
        {
            // Checks three fixed permissions and asks only for those not yet granted. For example,
            // if only WRITE_EXTERNAL_STORAGE is missing, a one-element array is requested. When
            // all three are granted, nothing is stored and no prompt appears.
            String [] permissions = new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET, Manifest.permission.ACCESS_WIFI_STATE};
            List<String> needRequestPermissions = new ArrayList<String>();

            for (int i=0; i<permissions.length; ++i)
            {
                if (PermissionChecker.checkSelfPermission(this, permissions[i]) != PermissionChecker.PERMISSION_GRANTED)
                {
                    needRequestPermissions.add(permissions[i]);
                }
            }

            // "request" is saved as "true" before the system prompt appears.
            SharedPreferences requestPermissionState  =  getSharedPreferences("requestPermissionState", MODE_PRIVATE);

            // apply() writes the preference asynchronously, so the flag is set in memory before
            // requestPermissions shows the dialog.
            if(needRequestPermissions.size() > 0)
            {
                SharedPreferences.Editor editor = requestPermissionState.edit();
                editor.putString("request", "true");
                editor.apply();
                // Request code 200 is shared with the single-permission overload, so the result
                // handler cannot tell the two apart by code.
                ActivityCompat.requestPermissions(this, needRequestPermissions.toArray(new String[needRequestPermissions.size()]), 200);
            }
        }

        /**
         * Single-permission form of the method above. It uses the same preference file, key and
         * request code 200, and does nothing if the permission is already granted.
         */
        public void requestPermission(String permission)
        {
            List<String> needRequestPermissions = new ArrayList<String>();

                if (PermissionChecker.checkSelfPermission(this, permission) != PermissionChecker.PERMISSION_GRANTED)
                {
                    needRequestPermissions.add(permission);
                }

            SharedPreferences requestPermissionState  =  getSharedPreferences("requestPermissionState", MODE_PRIVATE);

            if(needRequestPermissions.size() > 0)
            {
                SharedPreferences.Editor editor = requestPermissionState.edit();
                editor.putString("request", "true");
                editor.apply();
                ActivityCompat.requestPermissions(this, needRequestPermissions.toArray(new String[needRequestPermissions.size()]), 200);
            }
        }

    }
