/*
 * Drives sign-in, logout and account deletion through the Google and Facebook buttons of
 * LoginDialog, plus analytics events, launch-link handling and push messages. The library classes
 * used here keep recorded calls in static lists, which clearStandIns empties before each test.
 * signIn opens LoginDialog through GameSDK.login, answers the provider's activity request through
 * the ShadowActivity of the launched StartActivity, and waits for the Recorder. assertSignedIn
 * then checks what a successful sign-in leaves behind: one login event, the stored login type and
 * the success toast.
 */
package com.IxmeRex.sdk_android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.IxmeRex.sdk_android.dialogs.LoginDialog;
import com.IxmeRex.sdk_android.dialogs.UserInformationDialog;
import com.IxmeRex.sdk_android.helpers.DatabaseHelper;
import com.IxmeRex.sdk_android.helpers.Utilities;
import com.IxmeRex.sdk_android.models.enums.LoginType;
import com.IxmeRex.sdk_android.services.PushNotificationService;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.jallenia.zoo.StartActivity;
import com.tiktok.TikTokBusinessSdk;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

public class SignInAnalyticsPushTest extends AppTestBase {
    /**
     * Intent extras under which the Google and Facebook sign-in activities return their token.
     */
    private static final String GOOGLE = GoogleSignIn.EXTRA_ID_TOKEN, FACEBOOK = LoginManager.EXTRA_TOKEN;
    private StartActivity activity;

    @Before
    public void clearStandIns() {
        FirebaseAnalytics.events.clear();
        AppEventsLogger.events.clear();
        TikTokBusinessSdk.events.clear();
        GoogleSignInClient.calls.clear();
        GraphRequest.executed.clear();
        AccessToken.setCurrentAccessToken(null);
    }

    /** LoginDialog, sign up and back, provider button, result through StartActivity (no token: cancelled). */
    private LoginDialog signIn(int button, String extra, String token) {
        // The activity is launched once per test and reused, so later sign-ins in the same test
        // answer requests on the same activity.
        if (activity == null) activity = launch();
        auth.events.clear();
        GameSDK.getInstance().login();
        // Opening sign up and going back yields the LoginDialog that is read next and whose
        // provider button is clicked.
        click(latestDialog(), R.id.register_text);
        click(latestDialog(), R.id.back_image_btn);
        LoginDialog dialog = latestDialog();
        click(dialog, button);
        ShadowActivity shadow = shadowOf(activity);
        // The provider button starts an activity for result. Its request is answered either with a
        // cancel and no data or with OK and the token under the given extra.
        Intent request = shadow.getNextStartedActivityForResult().intent;
        if (token == null) shadow.receiveResult(request, Activity.RESULT_CANCELED, null);
        else shadow.receiveResult(request, Activity.RESULT_OK, new Intent().putExtra(extra, token));
        // A cancel posts no event, so there is nothing to wait for; otherwise the wait lasts until
        // the first callback.
        await(() -> token == null || !auth.events.isEmpty());
        return dialog;
    }

    private String assertSignedIn(String prefix, LoginType type) {
        // The username is the prefix joined to the Firebase user's uid, for example "gg_" plus the
        // uid for Google.
        String name = prefix + FirebaseAuth.getInstance().getCurrentUser().getUid();
        assertEquals(List.of("login:" + auth.last.getUserId() + ":" + name), auth.events);
        assertEquals(type, DatabaseHelper.getInstance().getLoginType());
        assertEquals(activity.getString(R.string.SIGN_IN_connect_success), toast());
        return name;
    }

    @Test
    public void googleSignIn() {
        LoginDialog dialog = signIn(R.id.google_login_btn, GOOGLE, null);
        // A cancelled sign-in leaves the dialog open with its loading overlay hidden.
        assertTrue(auth.events.isEmpty() && dialog.isShowing());
        assertEquals(View.GONE, dialog.findViewById(R.id.loadingView).getVisibility());

        dialog = signIn(R.id.google_login_btn, GOOGLE, "google-id-token");
        String name = assertSignedIn("gg_", LoginType.GOOGLE);
        assertFalse(dialog.isShowing());
        // Signed up with the generated password.
        LoginDialog login = new LoginDialog(activity);
        login.show();
        type(login, R.id.username_input, name);
        // The password is rebuilt from the username and the APP_pwd_key resource. The login below
        // succeeds only if sign-in registered the account with that same generated value.
        type(login, R.id.password_input, Utilities.generatorPassword(name, activity.getString(R.string.APP_pwd_key)));
        click(login, R.id.login_btn);
        await(() -> auth.events.size() == 2);
        // The second login event equals the first, so the same user id and name come back.
        assertEquals(auth.events.get(0), auth.events.get(1));
    }

    @Test
    public void facebookSignIn() {
        signIn(R.id.facebook_login_btn, FACEBOOK, null);
        assertTrue(auth.events.isEmpty());

        assertFalse(signIn(R.id.facebook_login_btn, FACEBOOK, "fb-token").isShowing());
        assertSignedIn("fb_", LoginType.FACEBOOK);
    }

    @Test
    public void logoutGoogleAndFacebook() {
        signIn(R.id.google_login_btn, GOOGLE, "google-id-token");
        GameSDK.getInstance().logout();
        assertEquals(1, auth.events.size()); // not before the sign-out task completes
        // Once idled, the Google sign-out call is recorded and the logout event follows.
        idle();
        assertEquals(List.of("signOut"), GoogleSignInClient.calls);
        assertEquals("logout", auth.events.get(1));

        signIn(R.id.facebook_login_btn, FACEBOOK, "fb-token");
        GameSDK.getInstance().logout();
        // Facebook logout reports without any idle and clears the current access token.
        assertEquals("logout", auth.events.get(1));
        assertNull(AccessToken.getCurrentAccessToken());
    }

    private void deleteAccount() {
        UserInformationDialog info = new UserInformationDialog(activity);
        info.show();
        // Calls deleteAccount directly rather than through a button, then requires the delete
        // event, an empty stored access token and a closed dialog.
        info.deleteAccount();
        await(() -> auth.events.contains("delete"));
        assertTrue(DatabaseHelper.getInstance().getAccessToken().isEmpty());
        assertFalse(info.isShowing());
    }

    @Test
    public void deleteGoogleAndFacebookAccounts() {
        signIn(R.id.google_login_btn, GOOGLE, "google-id-token");
        deleteAccount();
        // Deleting a Google account revokes access. Deleting a Facebook account sends a DELETE to
        // /me/permissions/ with the user's token and clears the current token.
        assertEquals(List.of("revokeAccess"), GoogleSignInClient.calls);

        signIn(R.id.facebook_login_btn, FACEBOOK, "fb-token");
        deleteAccount();
        assertEquals(List.of("DELETE /me/permissions/ fb-token"), GraphRequest.executed);
        assertNull(AccessToken.getCurrentAccessToken());
    }

    /**
     * Keeps only the event names from the recorded name-and-payload entries, so the three loggers
     * can be compared in order.
     */
    private static List<String> names(List<? extends Map.Entry<String, ?>> events) {
        return events.stream().map(Map.Entry::getKey).collect(Collectors.toList());
    }

    @Test
    public void trackEventsReachEveryLogger() {
        activity = launch();
        GameSDK sdk = GameSDK.getInstance();
        sdk.trackEvent("{\"event\":\"level_done\"}");
        sdk.trackEventReg("{\"event\":\"register\"}", 7, LoginType.GOOGLE);
        sdk.trackEventPurchase("{\"event\":\"buy\"}", "7", "r1", "s1", "3", "4.99", "USD", "gem", "pack", "o1");
        sdk.trackEventRole("{\"type\":\"4\",\"roleName\":\"Hero\",\"level\":\"12\",\"payamount\":\"30\"}");
        // Role type 4 is logged as "LevelUp"; an unmatched type such as 99 is still logged, as
        // "Unknown".
        sdk.trackEventRole("{\"type\":\"99\"}");
        // Malformed JSON given to trackEvent or trackEventRole is dropped without throwing, as are
        // the three cases below.
        sdk.trackEvent("not json");
        sdk.trackEventRole("{");
        // Dropped, not thrown: no role type, no or a non-numeric purchase value.
        sdk.trackEventRole("{\"roleName\":\"Hero\"}");
        sdk.trackEventPurchase("{\"event\":\"buy\"}", "7", "r1", "s1", "3", null, "USD", "gem", "pack", "o1");
        sdk.trackEventPurchase("{\"event\":\"buy\"}", "7", "r1", "s1", "3", "free", "USD", "gem", "pack", "o1");

        // Five of the ten calls reach the loggers, with the same names in the same order in each
        // of the three.
        List<String> expected = List.of("level_done", "register", "buy", "LevelUp", "Unknown");
        assertEquals(expected, names(FirebaseAnalytics.events));
        assertEquals(expected, names(AppEventsLogger.events));
        assertEquals(expected, names(TikTokBusinessSdk.events));
        // trackEventReg stores the user id as an int and the login type's name as user_type.
        // trackEventPurchase parses "4.99" into a float value. Role fields go to Firebase as
        // strings and to TikTok under role_name.
        Bundle reg = AppEventsLogger.events.get(1).getValue();
        assertEquals(7, reg.getInt("user_id"));
        assertEquals("GOOGLE", reg.getString("user_type"));
        assertEquals(4.99f, FirebaseAnalytics.events.get(2).getValue().getFloat("value"), 0);
        assertEquals("Hero", TikTokBusinessSdk.events.get(3).getValue().optString("role_name"));
        Bundle role = FirebaseAnalytics.events.get(3).getValue();
        assertEquals("12", role.getString("level"));
        assertEquals("30", role.getString("payamount"));
    }

    private StartActivity launchWith(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link), RuntimeEnvironment.getApplication(), StartActivity.class);
        return Robolectric.buildActivity(StartActivity.class, intent).setup().get();
    }

    @Test
    public void initReadsLinkIdsTokenAndClipboard() {
        // utm parameters on a VIEW link: when a campaign is present, a campaign_details event and
        // an app_open event carrying the campaign are logged.
        activity = launchWith("app://open?utm_source=ads&utm_medium=cpc&utm_campaign=spring");
        GameSDK sdk = GameSDK.getInstance();
        await(() -> sdk.FirebaseID != null);
        assertEquals(List.of("campaign_details", "app_open"), names(FirebaseAnalytics.events));
        assertEquals("spring", FirebaseAnalytics.events.get(1).getValue().getString("campaign"));
        FirebaseAnalytics.events.clear();
        // The same link without utm_campaign logs nothing.
        launchWith("app://open?utm_source=ads&utm_medium=cpc");
        idle();
        assertTrue(FirebaseAnalytics.events.isEmpty());

        // These tasks give the instance id and messaging token that launch is expected to have
        // used: the FirebaseID field and the logged "Token:" line are compared with their results.
        Task<String> id = FirebaseAnalytics.getInstance(activity).getAppInstanceId();
        Task<String> token = FirebaseMessaging.getInstance().getToken();
        idle();
        assertEquals(id.getResult(), sdk.FirebaseID);
        assertTrue(ShadowLog.getLogsForTag("PushNotificationService SDK").stream().anyMatch(l -> l.msg.equals("Token: " + token.getResult())));

        sdk.setClipboard("copied text");
        // setClipboard places the text as the first item of the primary clip.
        assertEquals("copied text", activity.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
    }

    @Test
    public void pushNotificationOpensStartActivity() {
        PushNotificationService service = Robolectric.setupService(PushNotificationService.class);
        Bundle message = new Bundle();
        // A message with a notification title and body is shown as a notification whose tap opens
        // StartActivity.
        message.putString("from", "sender-1");
        message.putString("gcm.notification.title", "Gift");
        message.putString("gcm.notification.body", "100 gems");
        service.onMessageReceived(new RemoteMessage(message));
        ShadowNotificationManager notifications = shadowOf(service.getSystemService(NotificationManager.class));
        Notification shown = notifications.getAllNotifications().get(0);
        assertEquals("Gift", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("100 gems", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(StartActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        // A data-only message without notification keys shows nothing, so the count stays at 1.
        message.clear();
        message.putString("reward", "gems");
        service.onMessageReceived(new RemoteMessage(message));
        assertEquals(1, notifications.size());

        // onNewToken logs under the "Service" tag rather than the "SDK" tag used at launch; only
        // the newest entry is checked.
        service.onNewToken("fresh-token");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("PushNotificationService Service");
        assertEquals("Token: fresh-token", logs.get(logs.size() - 1).msg);
    }
}
