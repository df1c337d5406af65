/*
 * Drives the account dialogs end to end on Robolectric. Each test launches StartActivity through
 * AppTestBase, creates accounts with the sign-up and sign-in requests, then types and clicks into
 * the dialogs GameSDK opens. It waits for toasts, dismissals or entries in auth.events. The
 * helpers reduce each request to a string such as "login:7:ann", so outcomes compare as plain
 * values. opened() captures whichever dialog an action brings up, and stored token, user id and
 * login type are read back through DatabaseHelper.
 */
package com.IxmeRex.sdk_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.IxmeRex.sdk_android.apis.SignInAPI;
import com.IxmeRex.sdk_android.apis.SignUpAPI;
import com.IxmeRex.sdk_android.apis.listener.LoginResponseListener;
import com.IxmeRex.sdk_android.dialogs.ChangePasswordDialog;
import com.IxmeRex.sdk_android.dialogs.LinkAccountWithNextIdDialog;
import com.IxmeRex.sdk_android.dialogs.LoginDialog;
import com.IxmeRex.sdk_android.dialogs.LoginNextIdDialog;
import com.IxmeRex.sdk_android.dialogs.RegisterDialog;
import com.IxmeRex.sdk_android.dialogs.UserInformationDialog;
import com.IxmeRex.sdk_android.helpers.DatabaseHelper;
import com.IxmeRex.sdk_android.helpers.Utilities;
import com.IxmeRex.sdk_android.models.UserLogin;
import com.IxmeRex.sdk_android.models.enums.Language;
import com.IxmeRex.sdk_android.models.enums.LoginType;
import com.jallenia.zoo.StartActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

public class AccountJobsTest extends AppTestBase {
    private StartActivity activity;
    private GameSDK sdk;

    @Before
    public void start() {
        activity = launch();
        // sdk is the singleton, so every test works on the same GameSDK object.
        sdk = GameSDK.getInstance();
    }

    /** Runs a sign-in or a sign-up request; gives "login:id:name" or "error:message". */
    private String account(SignInAPI in, SignUpAPI up) {
        // A one-slot array lets the anonymous listener hand back its result; await then keeps
        // waiting until one of the two callbacks has written it.
        String[] out = new String[1];
        LoginResponseListener l = new LoginResponseListener() {
            public void onError(String m) { out[0] = "error:" + m; }
            public void onSuccess(UserLogin u) { out[0] = "login:" + u.getUserId() + ":" + u.getUsername(); }
        };
        // Exactly one request is run; when in is null, up must be non-null or this throws.
        if (in != null) { in.setListener(l); in.Request(); } else { up.setListener(l); up.Request(); }
        await(() -> out[0] != null);
        return out[0];
    }

    private String signIn(String name, String pw) {
        return account(new SignInAPI(activity, name, pw), null);
    }

    private String signUp(String name, LoginType type, String email) {
        // A NEXT_ID account signs up with an empty uid, and any other type uses the name as uid.
        // Every account gets the password pw1, entered twice.
        String uid = type == LoginType.NEXT_ID ? "" : name;
        return account(null, new SignUpAPI(activity, name, "pw1", "pw1", type, uid, email));
    }

    /** Runs the action and returns the dialog it opened. */
    private <T extends Dialog> T opened(Runnable action) {
        // The dialog on top before the action; the wait below ends only once a different, non-null
        // dialog is on top, so an action that opens nothing keeps it waiting.
        Dialog before = latestDialog();
        action.run();
        await(() -> latestDialog() != before && latestDialog() != null);
        return latestDialog();
    }

    private LoginDialog loginDialog() {
        // With the store cleared, sdk.login opens a LoginDialog, which
        // gameSdkLoginChecksTheStoredToken checks at its start.
        DatabaseHelper.getInstance().clearDatabase();
        return opened(sdk::login);
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static boolean shown(Dialog d, int id) {
        return d.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void loginDialogSignsInOrShowsRefusal() {
        String ann = signUp("ann", LoginType.NEXT_ID, "");
        LoginDialog d = loginDialog();
        type(d, R.id.username_input, "ann");
        type(d, R.id.password_input, "bad");
        click(d, R.id.login_btn);
        // A wrong password keeps the dialog up and records no event; the same dialog then accepts
        // the right one.
        await(() -> "Wrong username or password".equals(toast()));
        assertTrue(d.isShowing());
        assertTrue(auth.events.isEmpty());

        type(d, R.id.password_input, "pw1");
        click(d, R.id.login_btn);
        await(() -> !d.isShowing());
        assertEquals(List.of(ann), auth.events);
        // The token handed over at sign-in must be the one the store keeps.
        assertEquals(DatabaseHelper.getInstance().getAccessToken(), auth.last.getToken());
        assertEquals(LoginType.NEXT_ID, DatabaseHelper.getInstance().getLoginType());
    }

    /** Touches the dialog's window at x, y. */
    private static void touch(Dialog d, float x, float y) {
        // A down then an up at one point forms a single tap; idle lets the dialog react before the
        // caller checks it.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            d.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        idle();
    }

    /** Each view gets the height it asks for. */
    private static void assertFullHeight(Dialog d, int... ids) {
        for (int id : ids) {
            View v = d.findViewById(id);
            int height = v.getHeight();
            // With the current width fixed and the height unspecified, the view measures the
            // height it wants. A view squeezed by the short screen, say laid out at 40 px but
            // wanting 48, fails the assert.
            v.measure(View.MeasureSpec.makeMeasureSpec(v.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
            assertEquals(v.getResources().getResourceEntryName(id), v.getMeasuredHeight(), height);
        }
    }

    @Test
    @Config(qualifiers = "w740dp-h360dp-land")
    public void dialogsFitALandscapePhone() {
        String ann = signUp("ann", LoginType.NEXT_ID, "");
        LoginDialog d = loginDialog();
        assertFullHeight(d, R.id.login_btn, R.id.forgot_password_text, R.id.register_text);
        View title = d.findViewById(R.id.sign_in_title);
        int[] at = new int[2];
        title.getLocationInWindow(at);
        // A tap on the title's centre lands inside the dialog and must not close it, while the tap
        // at 5, 5 below lands outside and does.
        touch(d, at[0] + title.getWidth() / 2f, at[1] + title.getHeight() / 2f);
        assertTrue(d.isShowing());
        type(d, R.id.username_input, "ann");
        type(d, R.id.password_input, "pw1");
        click(d, R.id.login_btn);
        await(() -> !d.isShowing());
        assertEquals(List.of(ann), auth.events);
        LoginDialog outside = loginDialog();
        touch(outside, 5, 5);
        assertFalse(outside.isShowing());

        int back = R.id.back_image_btn, close = R.id.close_image_btn;
        // Each case pairs a dialog with the views that must keep their full height; back and close
        // are checked in every one.
        Object[][] cases = {{new RegisterDialog(activity), new int[]{back, close, R.id.register_btn}},
                {new LoginNextIdDialog(activity), new int[]{back, close, R.id.login_btn, R.id.forgot_password_text, R.id.register_text}},
                {new ChangePasswordDialog(activity), new int[]{back, close, R.id.change_password_btn}},
                {new LinkAccountWithNextIdDialog(activity), new int[]{back, close, R.id.link_account_btn}}};
        for (Object[] c : cases) {
            Dialog other = (Dialog) c[0];
            other.show();
            idle();
            assertFullHeight(other, (int[]) c[1]);
            other.dismiss();
        }
    }

    @Test
    public void guestPlayNowSignsTheDeviceIntoOneAccount() {
        // A fixed ANDROID_ID makes the guest account name predictable as device_ followed by the
        // id.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        // Two guest logins from the same device must reach the same account, giving two identical
        // events.
        for (int i = 0; i < 2; i++) {
            LoginDialog d = loginDialog();
            click(d, R.id.guest_login_btn);
            await(() -> !d.isShowing());
        }
        assertEquals(2, auth.events.size());
        assertEquals(auth.events.get(0), auth.events.get(1));
        assertTrue(auth.events.get(0).endsWith(":device_a1b2"));
        assertEquals(LoginType.QUICK, DatabaseHelper.getInstance().getLoginType());
        // The guest password is the id encrypted with the app key, so signing in with it by hand
        // reaches the same account.
        String pw = Utilities.generatorPassword("a1b2", activity.getString(R.string.APP_pwd_key));
        assertEquals(auth.events.get(0), signIn("device_a1b2", pw));
    }

    @Test
    public void registerDialogCreatesAccountOrRefuses() {
        signUp("taken", LoginType.NEXT_ID, "");
        // Each try gives a username, a confirm password and the expected toast. The password field
        // is always pw1, so pw2 fails the match, and null means the dialog must close.
        String[][] tries = {{"bob", "pw2", "Passwords do not match"}, {"taken", "pw1", "Username is already taken"},
                {"bob", "pw1", null}};
        for (String[] t : tries) {
            // Each try reaches the register screen through the link on a fresh sign-in dialog.
            RegisterDialog d = opened(() -> click(loginDialog(), R.id.register_text));
            type(d, R.id.username_input, t[0]);
            type(d, R.id.password_input, "pw1");
            type(d, R.id.confirm_password_input, t[1]);
            type(d, R.id.input_mail, "bob@x.io");
            click(d, R.id.register_btn);
            if (t[2] != null) await(() -> t[2].equals(toast()));
            else await(() -> !d.isShowing());
        }
        // Only the third try signs up, so exactly one event is recorded.
        assertEquals(1, auth.events.size());
        assertEquals(auth.events.get(0), signIn("bob", "pw1"));
    }

    @Test
    public void loginNextIdDialogSignsIn() {
        String ann = signUp("ann", LoginType.NEXT_ID, "");
        DatabaseHelper.getInstance().clearDatabase();
        LoginNextIdDialog d = opened(() -> new LoginNextIdDialog(activity).show());
        type(d, R.id.username_input, "ann");
        type(d, R.id.password_input, "pw1");
        click(d, R.id.login_btn);
        await(() -> !d.isShowing());
        assertEquals(List.of(ann), auth.events);
    }

    @Test
    public void gameSdkLoginChecksTheStoredToken() {
        assertTrue(loginDialog() instanceof LoginDialog);
        String gus = signUp("gus", LoginType.QUICK, "");
        // Once the sign-up has stored a session, login accepts the stored token. It records the
        // event, toasts a welcome and shows an alert instead of the sign-in dialog.
        Dialog alert = opened(sdk::login);
        assertEquals(List.of(gus), auth.events);
        assertEquals(activity.getString(R.string.APP_welcome_user_messages, "gus"), toast());
        assertTrue(alert instanceof AlertDialog && alert.isShowing());

        // After the server is reset the stored token no longer signs in, so login falls back to
        // the sign-in dialog without a new event.
        server.reset();
        assertTrue(opened(sdk::login) instanceof LoginDialog);
        assertEquals(1, auth.events.size());
    }

    @Test
    public void showInfoListsAccountAndItsOptions() {
        sdk.showInfo();
        // Before any account exists, showInfo only toasts that the session expired.
        await(() -> "Session expired, please sign in again".equals(toast()));
        // name, type, e-mail -> link NextId, change password, link e-mail shown
        Object[][] cases = {{"gus", LoginType.QUICK, "", true, false, false},
                {"nina", LoginType.NEXT_ID, "", false, true, true},
                {"eve", LoginType.NEXT_ID, "eve@x.io", false, true, false}};
        for (Object[] c : cases) {
            String login = signUp((String) c[0], (LoginType) c[1], (String) c[2]);
            // A QUICK account offers linking to NextId. A NEXT_ID account offers a password
            // change, and the e-mail link only while its e-mail is empty.
            UserInformationDialog d = opened(sdk::showInfo);
            assertEquals(login, "login:" + text(d, R.id.user_id_text) + ":" + text(d, R.id.username_text));
            assertEquals(c[2], text(d, R.id.email_text));
            assertEquals(c[3], shown(d, R.id.account_link_text));
            assertEquals(c[4], shown(d, R.id.change_password_text));
            assertEquals(c[5], shown(d, R.id.email_link_text));
            d.dismiss();
        }
    }

    @Test
    public void deleteAccountFromInformationDialog() {
        for (LoginType type : new LoginType[]{LoginType.NEXT_ID, LoginType.QUICK}) {
            String name = "del" + type;
            String first = signUp(name, type, "");
            UserInformationDialog d = opened(sdk::showInfo);
            AlertDialog confirm = opened(() -> click(d, R.id.delete_account_text));
            // Confirming must close the information dialog, toast, clear the stored token and user
            // id, and free the name. Signing in then fails, and a new sign-up gives a different
            // result.
            confirm.getButton(Dialog.BUTTON_POSITIVE).performClick();
            await(() -> auth.events.contains("delete"));
            assertFalse(d.isShowing());
            assertEquals("Account " + name + " deleted", toast());
            assertEquals("", DatabaseHelper.getInstance().getAccessToken());
            assertEquals(-1, DatabaseHelper.getInstance().getUserId());
            assertTrue(signIn(name, "pw1").startsWith("error:"));
            assertNotEquals(first, signUp(name, type, ""));
            // Cleared so the next loop's contains check sees only its own delete event.
            auth.events.clear();
        }
    }

    @Test
    public void logoutClearsTheStore() {
        for (LoginType type : new LoginType[]{LoginType.NEXT_ID, LoginType.QUICK}) {
            signUp("lou" + type, type, "");
            assertEquals(type, DatabaseHelper.getInstance().getLoginType());
            // Logout empties the stored session for both account types and records one logout
            // event each.
            sdk.logout();
            assertEquals("", DatabaseHelper.getInstance().getAccessToken());
            assertEquals(-1, DatabaseHelper.getInstance().getUserId());
        }
        assertEquals(List.of("logout", "logout"), auth.events);
    }

    @Test
    public void languageToggleSwitchesTexts() {
        LoginDialog d = loginDialog();
        String english = text(d, R.id.login_btn);
        // Each toggle flips the language and re-sets the open dialog's texts, as the button and
        // the language label show.
        click(d, R.id.change_language_layout);
        assertEquals(Language.VIETNAMESE, Utilities.getLanguageCode());
        assertEquals("Đăng nhập", text(d, R.id.login_btn));
        assertEquals("VI", text(d, R.id.language_text));
        click(d, R.id.change_language_layout);
        assertEquals(Language.ENGLISH, Utilities.getLanguageCode());
        assertEquals(english, text(d, R.id.login_btn));
    }
}
