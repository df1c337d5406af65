/*
 * Singleton that connects a game activity to sign-in, billing and cross-platform analytics. init
 * stores the activity and starts Firebase, the Facebook SDK, Google sign-in, billing and the
 * TikTok tracker. It must run before any other method, because most of them read fields that init
 * fills. Login, logout and info calls use the access token from DatabaseHelper and the
 * UserInfoAPI, and report to the AuthCallback taken from AccountListenerService. The public
 * trackEvent methods parse a JSON string from the game, then a private sender builds one Bundle
 * and sends it to Firebase Analytics, the Facebook event logger and TikTok.
 */
package com.IxmeRex.sdk_android;

import static android.content.ContentValues.TAG;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.IxmeRex.sdk_android.apis.UserInfoAPI;
import com.IxmeRex.sdk_android.apis.listener.UserInformationResponseListener;
import com.IxmeRex.sdk_android.dialogs.LinkAccountWithNextIdDialog;
import com.IxmeRex.sdk_android.dialogs.LoadingDialog;
import com.IxmeRex.sdk_android.dialogs.LoginDialog;
import com.IxmeRex.sdk_android.dialogs.UserInformationDialog;
import com.IxmeRex.sdk_android.helpers.CustomToast;
import com.IxmeRex.sdk_android.helpers.DatabaseHelper;
import com.IxmeRex.sdk_android.helpers.Utilities;
import com.IxmeRex.sdk_android.models.UserInfo;
import com.IxmeRex.sdk_android.models.UserLogin;
import com.IxmeRex.sdk_android.models.enums.Language;
import com.IxmeRex.sdk_android.models.enums.LoginType;
import com.IxmeRex.sdk_android.services.AccountListenerService;
import com.IxmeRex.sdk_android.services.GooglePlayBillingService;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.messaging.FirebaseMessaging;
import com.tiktok.TikTokBusinessSdk;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GameSDK {

    /**
     * Volatile, so the double-checked locking in getInstance never hands another thread a partly
     * built object.
     */
    private static volatile GameSDK instance = null;
    /**
     * The no-argument Handler binds to the Looper of the thread that first calls getInstance, so
     * GetID and sendFCMTokenToServer post their work to that thread.
     */
    private final Handler handler = new Handler();
    /**
     * Holds the activity given to init, not the application context. The dialogs, runOnUiThread
     * calls and the activity-scoped dynamic-link listeners all depend on it being an Activity.
     */
    private Context appContext;
    private GooglePlayBillingService billingInApp;
    private FirebaseAnalytics mFirebaseAnalytics;
    private AppEventsLogger fbLogger;
    private AuthCallback authCallback;
    /**
     * Only one SDK dialog is tracked at a time. login puts a LoginDialog here and showInfo
     * replaces it with an information dialog, which decides whether onActivityResult forwards
     * anything.
     */
    public Dialog dialog;
    LoadingDialog loadingDialog;
    /**
     * Stays null until the asynchronous lookup started by GetID completes successfully.
     */
    public String FirebaseID;
    public FirebaseAuth mAuth;
    public GoogleSignInClient mGoogleSignInClient;
    public LoginManager mLoginManager;
    public CallbackManager mCallbackManager;

    /**
     * Converts a Bundle to JSON for TikTok. A key whose put fails, such as a NaN or infinite
     * float, is printed and skipped while the other keys are kept. A null value, such as a missing
     * country code, removes that key instead of storing null.
     */
    private JSONObject bundleToJson(Bundle bundle) {
        JSONObject jsonObject = new JSONObject();
        for (String key : bundle.keySet()) {
            try {
                jsonObject.put(key, bundle.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    /**
     * The first check skips the lock once an instance exists. The second check stops two threads
     * that both saw null from each building a GoogleSDK.
     */
    public static GameSDK getInstance() {
        if (instance == null) {
            synchronized (GameSDK.class) {
                if (instance == null) {
                    instance = new GameSDK();
                }
            }
        }

        return instance;
    }

    /**
     * Requests an ID token for the web client ID in resources along with the email. A Google
     * sign-in flow started elsewhere through mGoogleSignInClient gets these credentials.
     */
    private void googleInitialize(Context context) {
        GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions
                .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(context.getString(R.string.APP_default_web_client_id))
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(context, googleSignInOptions);
    }

    /**
     * Only creates the callback manager. Facebook login results need it to be passed on from an
     * activity result.
     */
    private void facebookInitialize(Context context) {
        mCallbackManager = CallbackManager.Factory.create();
    }

    /**
     * Returns null when the device has no telephony service. The event senders store that null
     * under country_type.
     */
    private String getCountryCode() {
        TelephonyManager telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        return (telephonyManager != null) ? telephonyManager.getNetworkCountryIso() : null;
    }

    /**
     * Asks the user to link the account only when userInfo says it is not linked yet. The negative
     * button does nothing beyond the AlertDialog's own dismissal.
     */
    private void handleAskLinkAccountWithNextId(UserInfo userInfo) {
        if (userInfo.isLinkNextId()) return;

        AlertDialog dialog = new AlertDialog.Builder(appContext, R.style.MyAlertDialog)
                .setTitle(appContext.getString(R.string.APP_ask_link_nextId_title))
                .setMessage(appContext.getString(R.string.APP_ask_link_nextId_content))
                .setPositiveButton(appContext.getString(R.string.Connect), (dialog1, which) -> new LinkAccountWithNextIdDialog(appContext).show())
                .setNegativeButton(appContext.getString(R.string.CANCEL), (dialog12, which) -> {
                })
                .create();

        // getButton returns null until the dialog is shown, so the colours are set in the show
        // listener rather than before show.
        dialog.setOnShowListener(dialog1 -> {
            // Custom buttons
            Button cancelButton = dialog.getButton(Dialog.BUTTON_NEGATIVE);
            cancelButton.setTextColor(Color.RED);

            Button okButton = dialog.getButton(Dialog.BUTTON_POSITIVE);
            okButton.setTextColor(Color.BLUE);
        });

        dialog.show();
    }

    /**
     * Reads any Firebase dynamic link in the launching intent. Both listeners are scoped to the
     * appContext activity, so they are removed when that activity stops.
     */
    private void handleDynamicLinkIntent(Activity activity) {
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(activity.getIntent())
                .addOnSuccessListener((Activity) appContext, pendingDynamicLinkData -> {
                    if (pendingDynamicLinkData != null) {
                        Uri deepLink = pendingDynamicLinkData.getLink();
                        String source = deepLink.getQueryParameter("utm_source");
                        String medium = deepLink.getQueryParameter("utm_medium");
                        String campaign = deepLink.getQueryParameter("utm_campaign");

                        // Campaign events are logged only when all three UTM parameters are
                        // present. For example, a link missing utm_medium logs nothing.
                        if (source != null && medium != null && campaign != null) {
                            // Lưu thông tin camp ID vào FirebaseAnalytics
                            Bundle campaignParams = new Bundle();
                            campaignParams.putString("source", source);
                            campaignParams.putString("medium", medium);
                            campaignParams.putString("campaign", campaign);

                            mFirebaseAnalytics.logEvent("campaign_details", campaignParams);
                            mFirebaseAnalytics.logEvent("app_open", campaignParams);
                            Log.d(TAG, "utm_source: " + source);
                            Log.d(TAG, "utm_medium: " + medium);
                            Log.d(TAG, "utm_campaign: " + campaign);
                        }
                    }
                })
                .addOnFailureListener((Activity) appContext, e -> Log.w(TAG, "getDynamicLink:onFailure", e));
    }

    /**
     * Turns on automatic app events and advertiser ID collection, then fully initializes the
     * Facebook SDK before creating the logger that the event senders use.
     */
    private void initTrackingFacebookEvent(Context context) {
        FacebookSdk.setAutoLogAppEventsEnabled(true);
        FacebookSdk.setAdvertiserIDCollectionEnabled(true);
        FacebookSdk.setAutoInitEnabled(true);
        FacebookSdk.fullyInitialize();
        fbLogger = AppEventsLogger.newLogger(context);
    }

    private void initTrackingFirebase(Context context) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Builds a bundle with only country and device ID. getCountryCode runs twice, once for the
     * bundle and once for the log line. The same bundle then goes to all three analytics sinks, so
     * init must have set mFirebaseAnalytics and fbLogger first.
     */
    private void sendEventToFirebase(String event) {
        String deviceID = Utilities.getDeviceId(appContext);
        Bundle bundle = new Bundle();
        bundle.putString("country_type", getCountryCode());
        bundle.putString("device_id", deviceID);

        Log.d(TAG, "Send Event: " + event + ", Device: " + deviceID + ", Country: " + getCountryCode());

        mFirebaseAnalytics.logEvent(event, bundle);
        fbLogger.logEvent(event, bundle);
        TikTokBusinessSdk.trackEvent(event, bundleToJson(bundle));
    }

    /**
     * Same as sendEventToFirebase, but adds the numeric user ID and the login type as its
     * String.valueOf text. A null type is stored as "null".
     */
    private void sendEventToFirebaseReg(String event, int user_id, LoginType user_type) {
        String deviceID = Utilities.getDeviceId(appContext);
        Bundle bundle = new Bundle();
        bundle.putString("country_type", getCountryCode());
        bundle.putString("device_id", deviceID);
        bundle.putInt("user_id", user_id);
        bundle.putString("user_type", String.valueOf(user_type));


        Log.d(TAG, "Send Event: " + event + ", Device: " + deviceID + ", Country: " + getCountryCode() + ", user_type: " + user_type + ", user_id: " + user_id);

        mFirebaseAnalytics.logEvent(event, bundle);
        fbLogger.logEvent(event, bundle);
        TikTokBusinessSdk.trackEvent(event, bundleToJson(bundle));
    }

    /**
     * value is unboxed by putFloat, so it must not be null; trackEventPurchase checks this before
     * calling. Every other field may be null and is stored as given.
     */
    private void sendEventToFirebasePurchase(String event, String user_id, String role_id, String server_id, String level, Float value, String currency, String item_id, String item_category, String orderId) {
        String deviceID = Utilities.getDeviceId(appContext);
        Bundle bundle = new Bundle();
        bundle.putString("country_type", getCountryCode());
        bundle.putString("device_id", deviceID);
        bundle.putString("user_id", user_id);
        bundle.putString("role_id", role_id);
        bundle.putString("server_id", server_id);
        bundle.putString("level", level);
        bundle.putFloat("value", value);
        bundle.putString("currency", currency);
        bundle.putString("item_id", item_id);
        bundle.putString("item_category", item_category);
        bundle.putString("orderId", orderId);

        Log.d(TAG, "Send Event Purchase: " + event + ", Device: " + deviceID + ", Country: " + getCountryCode() + ", user_id: " + user_id + ", role_id: " + role_id + ", role_name: " + item_id + ", server_id: " + server_id);

        mFirebaseAnalytics.logEvent(event, bundle);
        fbLogger.logEvent(event, bundle);
        TikTokBusinessSdk.trackEvent(event, bundleToJson(bundle));
    }

    /**
     * Every field arrives as text, with "" for keys missing from the game's JSON. The bundle
     * therefore always has all twelve string keys.
     */
    private void sendEventToFirebaseRole(String event, String roleName, String user_id, String level, String roleId, String payAmount, String serverId, String battlePower, String diamond, String time, String chapter) {
        String deviceID = Utilities.getDeviceId(appContext);
        Bundle bundle = new Bundle();
        bundle.putString("country_type", getCountryCode());
        bundle.putString("device_id", deviceID);
        bundle.putString("user_id", user_id);
        bundle.putString("role_id", roleId);
        bundle.putString("role_name", roleName);
        bundle.putString("server_id", serverId);
        bundle.putString("level", level);
        bundle.putString("payamount", payAmount);
        bundle.putString("battlePower", battlePower);
        bundle.putString("diamond", diamond);
        bundle.putString("time", time);
        bundle.putString("chapter", chapter);


        Log.d(TAG, "Send Event Role: " + event + ", Device: " + deviceID + ", Country: " + getCountryCode() + ", user_id: " + user_id + ", role_id: " + roleId + ", role_name: " + roleName + ", server_id: " + serverId + ", battlePower: " + battlePower + ", diamond: " + diamond + ", time: " + time + ", chapter: " + chapter);

        mFirebaseAnalytics.logEvent(event, bundle);
        fbLogger.logEvent(event, bundle);
        TikTokBusinessSdk.trackEvent(event, bundleToJson(bundle));
    }

    /**
     * The instance ID lookup is started on the handler's thread, and its result arrives later
     * through the completion listener. Callers reading FirebaseID right after this call may still
     * see null.
     */
    public void GetID() {
        Runnable getid = () -> {
            mFirebaseAnalytics.getAppInstanceId().addOnCompleteListener(task -> {
                if (!task.isSuccessful()) {
                    Log.w("FirebaseAnalytics", "Fetching FCM registration token failed", task.getException());
                    return;
                }
                FirebaseID = task.getResult();
                Log.d("App Instance", "ID: " + FirebaseID);
            });
        };

        handler.post(getid);
    }

    /**
     * init must have run first, because billingInApp is created there.
     */
    public JSONObject GetProductIdInfo(List<String> productIds) {
        return billingInApp.GetProductIdInfo(productIds);
    }

    /**
     * The map is rebuilt on every call and looked up by the decimal text of the code. For example,
     * 4 becomes "4" and gives "LevelUp", while 0 or 14 falls through to "Unknown".
     */
    public String convertType(int typeOrdinal) {
        Map<String, String> eventNames = new HashMap<>();
        eventNames.put("1", "EnterGame");
        eventNames.put("2", "CreateRole");
        eventNames.put("3", "SelectServer");
        eventNames.put("4", "LevelUp");
        eventNames.put("5", "QuitGame");
        eventNames.put("6", "Recharge");
        eventNames.put("7", "ShopPurchase");
        eventNames.put("8", "FirstRecharge");
        eventNames.put("9", "SevenDrawCards");
        eventNames.put("10", "DrawCard");
        eventNames.put("11", "GameCard");
        eventNames.put("12", "FinishGuide");
        eventNames.put("13", "FinishChapter");

        String eventName = eventNames.get(String.valueOf(typeOrdinal));
        return (eventName != null) ? eventName : "Unknown";
    }

    public void init(Activity activity) {
        // Each init keeps its activity as appContext, so a recreated activity replaces the
        // destroyed one for dialogs, billing and the dynamic-link listeners.
        appContext = activity;

        // Firebase is initialized before FirebaseAuth.getInstance and the analytics setup that
        // depend on it. Analytics is set up before the dynamic-link and GetID calls whose
        // callbacks use mFirebaseAnalytics.
        loadingDialog = new LoadingDialog(activity);

        Utilities.setLocal(appContext, Language.ENGLISH);
        FirebaseApp.initializeApp(appContext);
        DatabaseHelper.getInstance(appContext);
        mAuth = FirebaseAuth.getInstance();
        mLoginManager = LoginManager.getInstance();
        // The auth listener is read once here, so login and logout notify whatever
        // AccountListenerService held at init time.
        authCallback = AccountListenerService.getInstance().getAuthListener();
        billingInApp = new GooglePlayBillingService(appContext);

        initTrackingFirebase(appContext);
        initTrackingFacebookEvent(appContext);
        handleDynamicLinkIntent(activity);
        googleInitialize(appContext);
        facebookInitialize(appContext);
        sendFCMTokenToServer();
        GetID();

        TikTokBusinessSdk.initializeSdk(
                new TikTokBusinessSdk.TTConfig(appContext)
                        .setAppId("YOUR_APP_ID")
                        .setTTAppId("YOUR_TIKTOK_APP_ID")
                        .setLogLevel(TikTokBusinessSdk.LogLevel.DEBUG)
        );
        // Tracking starts only after initializeSdk has received the config, so that trackEvent
        // calls to TikTok have a configured SDK.
        TikTokBusinessSdk.startTrack();

        Log.d(TAG, "init: ccccccccccccccccccccccccccccccccccccccccccccccccccccc");
    }

    /**
     * Runs on the activity's UI thread so that dialogs and toasts can be created. With no stored
     * token, the login dialog opens at once. Otherwise the token is checked by fetching user info,
     * and any error falls back to the login dialog.
     */
    public void login() {
        Utilities.getActivity(appContext).runOnUiThread(() -> {
            String token = DatabaseHelper.getInstance().getAccessToken();

            if (token.isEmpty()) {
                dialog = new LoginDialog(appContext);
                dialog.show();
                return;
            }

            UserInfoAPI userInfoAPI = new UserInfoAPI(appContext);
            userInfoAPI.setListener(new UserInformationResponseListener() {
                @Override
                public void onError(String s) {
                    dialog = new LoginDialog(appContext);
                    dialog.show();
                }

                @Override
                public void onSuccess(UserInfo userInfo) {
                    UserLogin user = new UserLogin(userInfo.getUserId(), token, userInfo.getUsername());

                    // The welcome toast and the link prompt appear only when a callback is
                    // registered. Without one, a valid stored session is silently accepted.
                    if (authCallback != null) {
                        authCallback.onLoginSuccess(user);

                        String welcomeMessage = String.format(appContext.getString(R.string.APP_welcome_user_messages), userInfo.getUsername());
                        CustomToast.makeText(appContext, welcomeMessage, 3).show();

                        handleAskLinkAccountWithNextId(userInfo);
                    }
                }
            });

            userInfoAPI.Request();
        });
    }

    /**
     * Every branch clears the local database and then notifies the callback. For Google accounts
     * this happens only after the asynchronous sign-out completes, while Facebook and other types
     * finish synchronously within this call.
     */
    public void logout() {
        LoginType loginType = DatabaseHelper.getInstance().getLoginType();

        switch (loginType) {
            case GOOGLE:
                mGoogleSignInClient.signOut().addOnCompleteListener(task -> {
                    mAuth.signOut();
                    DatabaseHelper.getInstance().clearDatabase();
                    if (authCallback != null) authCallback.onLogoutSuccess();
                });
                break;

            case FACEBOOK:
                mLoginManager.logOut();
                mAuth.signOut();
                DatabaseHelper.getInstance().clearDatabase();
                if (authCallback != null) authCallback.onLogoutSuccess();
                break;

            default:
                DatabaseHelper.getInstance().clearDatabase();
                if (authCallback != null) authCallback.onLogoutSuccess();
                break;
        }
    }

    /**
     * Results are forwarded only while the tracked dialog is a LoginDialog. After showInfo has
     * replaced it, activity results are ignored here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (dialog != null && dialog instanceof LoginDialog) {
            ((LoginDialog) dialog).onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Does nothing when init never ran, so lifecycle hooks are harmless before setup.
     */
    public void onDestroy() {
        if (null == billingInApp) {
            return;
        }

        billingInApp.onDestroy();
    }

    public void onResume() {
        if (null == billingInApp) {
            return;
        }

        billingInApp.onResume();
    }

    /**
     * Passes server ID ahead of role ID to the billing service, the reverse of this method's
     * parameter order. init must have run first.
     */
    public void payment(String productId, String RoleId, String ServerId, String Time) {
        billingInApp.payment(productId, ServerId, RoleId, Time);
    }

    /**
     * Fetches the current FCM registration token on the handler's thread. The token is only
     * logged; nothing else in this class receives it.
     */
    public void sendFCMTokenToServer() {
        Runnable getToken = () -> {
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(task -> {
                        if (!task.isSuccessful()) {
                            Log.w("PushNotificationService", "Fetching FCM registration token failed", task.getException());
                            return;
                        }
                        // Get new FCM registration token
                        String token = task.getResult();
                        Log.d("PushNotificationService SDK", "Token: " + token);
                    });
        };
        handler.post(getToken);
    }

    /**
     * Delegates to Utilities with the stored activity, so init must have run.
     */
    public void setClipboard(String text) {
        Utilities.setClipboard(appContext, text);
    }

    /**
     * The user-info request acts as a gate. On success the dialog is built from the context alone,
     * and the fetched UserInfo is not passed to it. On error the server's message is shown as a
     * short toast.
     */
    public void showInfo() {
        Utilities.getActivity(appContext).runOnUiThread(() -> {
            UserInfoAPI userInfoAPI = new UserInfoAPI(appContext);
            userInfoAPI.setListener(new UserInformationResponseListener() {
                @Override
                public void onError(String s) {
                    Toast.makeText(appContext, s, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(UserInfo userInfo) {
                    dialog = new UserInformationDialog(appContext);
                    dialog.show();
                }
            });

            userInfoAPI.Request();
        });
    }

    /**
     * Expects JSON such as {"event":"tutorial_done"}. optString turns a missing "event" key into
     * "", so only malformed JSON is rejected, and an event with an empty name is still sent.
     */
    public void trackEvent(String customEvent) {
        try {
            JSONObject jsonObject = new JSONObject(customEvent);
            String event = jsonObject.optString("event");

            sendEventToFirebase(event);
        } catch (JSONException e) {
            Log.e(TAG, "Error parsing JSON in trackEvent: " + e.getMessage());
        }
    }

    /**
     * The event name comes from the JSON, while all the purchase fields come in as separate
     * arguments.
     */
    public void trackEventPurchase(String customEvent, String user_id, String role_id, String server_id, String level, String value, String currency, String item_id, String item_category, String orderId) {
        try {
            JSONObject jsonObject = new JSONObject(customEvent);
            String event = jsonObject.optString("event");

            // value arrives as text and is parsed here, for example "4.99" becomes 4.99f. A
            // missing or non-numeric value is logged and the event dropped, like malformed JSON.
            if (value == null) throw new NumberFormatException("value is null");
            // Float.valueOf also accepts "NaN" and "Infinity". Such a value reaches the Firebase
            // and Facebook bundles, but bundleToJson skips it for TikTok.
            sendEventToFirebasePurchase(event, user_id, role_id, server_id, level, Float.valueOf(value), currency, item_id, item_category, orderId);
        } catch (JSONException | NumberFormatException e) {
            Log.e(TAG, "Error parsing JSON in trackEvent: " + e.getMessage());
        }
    }

    /**
     * user_id is sent as an int, unlike the string user IDs in the role and purchase events.
     */
    public void trackEventReg(String customEvent, int user_id, LoginType user_type) {
        try {
            JSONObject jsonObject = new JSONObject(customEvent);
            String event = jsonObject.optString("event");

            sendEventToFirebaseReg(event, user_id, user_type);
        } catch (JSONException e) {
            Log.e(TAG, "Error parsing JSON in trackEvent: " + e.getMessage());
        }
    }

    /**
     * Unlike the other trackers, the event name comes from the numeric "type" code, not from an
     * "event" key.
     */
    public void trackEventRole(String customEvent) {
        try {
            JSONObject jsonObject = new JSONObject(customEvent);
            String payAmount = jsonObject.optString("payamount");
            String type = jsonObject.optString("type");

            // "type" holds a numeric code, for example {"type":"2"} is sent as the event
            // "CreateRole". A missing or non-numeric type is logged and the event dropped.
            String eventName = convertType(Integer.parseInt(type));

            // optString fills every missing field with "". For example, a role event without
            // "chapter" still sends chapter as an empty string.
            String battlePower = jsonObject.optString("battlePower");
            String diamond = jsonObject.optString("diamond");
            String chapter = jsonObject.optString("chapter");
            String time = jsonObject.optString("time");

            String name = jsonObject.optString("roleName");
            String user_id = jsonObject.optString("uid");
            String level = jsonObject.optString("level");
            String roleId = jsonObject.optString("roleId");
            String serverId = jsonObject.optString("serverId");

            // Fields keep their order as sendEventToFirebaseRole declares them, which differs from
            // the order they are read from the JSON above.
            sendEventToFirebaseRole(eventName, name, user_id, level, roleId, payAmount, serverId, battlePower, diamond, time, chapter);
        } catch (JSONException | NumberFormatException e) {
            Log.e(TAG, "Error parsing JSON in trackEventRole: " + e.getMessage());
        }
    }
}
